// Replacement for Android-PickerView (com.contrarywind), which no registry here serves: builds an
// options picker on a custom layout.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
  private final Context context;
  private final OnOptionsSelectListener selectListener;
  private int layoutRes;
  private CustomListener customListener;

  public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
    this.context = context;
    this.selectListener = listener;
  }

  public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
    this.layoutRes = layoutRes;
    this.customListener = listener;
    return this;
  }

  /** The picker here is always a dialog. */
  public OptionsPickerBuilder isDialog(boolean isDialog) {
    return this;
  }

  public <T> OptionsPickerView<T> build() {
    return new OptionsPickerView<>(context, layoutRes, customListener, selectListener);
  }
}
