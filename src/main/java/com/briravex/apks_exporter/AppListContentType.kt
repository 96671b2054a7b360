package com.briravex.apks_exporter

/** Content type for list items; none is set, so all items share the default type. */
class AppListContentType(private val items: List<AppItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reading the item keeps the same bounds check as the other list callbacks.
        items[index]
        return null
    }
}
