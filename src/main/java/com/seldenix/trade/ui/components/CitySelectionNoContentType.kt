/*
 * Content-type function for region list items that always returns null.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.Region

object CitySelectionNoContentType : (Region) -> Nothing? {
    override fun invoke(item: Region): Nothing? = null
}
