package com.briravex.apks_exporter

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyItemScope extension: draws the app card for the item at the given index. */
class AppListItemContent(
    private val items: List<AppItem>,
    private val viewModel: MainViewModel,
    private val onContextMenuKeyChange: (Any?) -> Unit
) {
    /**
     * The item scope is the receiver so the card is drawn in the lazy list's item context.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        AppCardWithSpacing(
            items[index],
            viewModel,
            onContextMenuKeyChange
        )
    }
}
