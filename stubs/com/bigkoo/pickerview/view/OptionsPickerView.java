// Replacement for Android-PickerView (com.contrarywind), which no registry here serves: a dialog
// showing the custom layout above a wheel (the platform NumberPicker) over the items.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Unlike the library's picker, this is a platform Dialog with one NumberPicker wheel, so linked
 * second and third lists never show.
 */
public class OptionsPickerView<T> extends Dialog {
  private final View customView;
  private final NumberPicker wheel;
  private final OnOptionsSelectListener selectListener;

  public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                           OnOptionsSelectListener selectListener) {
    super(context);
    this.selectListener = selectListener;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    customView = LayoutInflater.from(context).inflate(layoutRes, root, false);
    root.addView(customView);
    wheel = new NumberPicker(context);
    wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(root);
    if (customListener != null) customListener.customLayout(customView);
  }

  /** The wheel shows each item's pickerViewText (toString for other items). */
  public void setPicker(List<T> items) {
    String[] texts = new String[items.size()];
    for (int i = 0; i < texts.length; i++) {
      T item = items.get(i);
      texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
    wheel.setDisplayedValues(null);
    wheel.setMinValue(0);
    wheel.setMaxValue(Math.max(0, texts.length - 1));
    if (texts.length > 0) wheel.setDisplayedValues(texts);
    wheel.setValue(0);
  }

  /** Hands the wheel's chosen index to the select listener. */
  public void returnData() {
    // options2 and options3 are always 0, where the library passes each wheel's current item.
    selectListener.onOptionsSelect(wheel.getValue(), 0, 0, customView);
  }
}
