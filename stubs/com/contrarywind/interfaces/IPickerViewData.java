// Replacement for Android-PickerView (com.contrarywind), which no registry here serves: an item
// that gives the text the picker's wheel shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
  String getPickerViewText();
}
