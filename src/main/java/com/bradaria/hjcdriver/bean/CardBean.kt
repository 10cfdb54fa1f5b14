package com.bradaria.hjcdriver.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * A relation choice in the SOS contact picker; the picker shows name.
 */
data class CardBean(
        val id: Int,
        val name: String
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
