// Replacement for Android-PickerView (com.contrarywind), which no registry here serves: gets the
// inflated custom layout to wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
  void customLayout(View v);
}
