package com.briravex.apks_exporter

/** Stable key for list items, computed by [key] from the index and the item. */
class AppListKey(
    private val key: (Int, AppItem) -> Any,
    private val items: List<AppItem>
) : (Int) -> Any {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
