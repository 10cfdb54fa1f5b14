// Replacement for Android-PickerView (com.contrarywind), which no registry here serves: gets the
// chosen indexes (only options1 is used here; the others are 0).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
  void onOptionsSelect(int options1, int options2, int options3, View v);
}
