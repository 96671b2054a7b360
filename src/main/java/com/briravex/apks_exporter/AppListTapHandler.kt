package com.briravex.apks_exporter

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Creates a [PointerInputEventHandler] that scrolls [listState] to the first item whose app label
 * begins with a letter at or after the alphabet letter corresponding to the vertical tap position
 * within the column.
 */
fun appListTapHandler(
    alphabetSymbols: List<Char>,
    items: List<AppItem>,
    scope: CoroutineScope,
    totalHeightState: MutableState<Float>,
    listState: LazyListState
): PointerInputEventHandler = PointerInputEventHandler {
    detectTapGestures { offset ->
        val totalHeightPx = totalHeightState.value
        // Maps the tap's height fraction to a letter; with 26 symbols and height 520px, a tap at
        // y=130 gives index 5. Before the column is measured the height is 0, so index 0 is used.
        val index = if (totalHeightPx > 0f) {
            (offset.y / totalHeightPx * alphabetSymbols.size).toInt()
                .coerceIn(0, alphabetSymbols.size - 1)
        } else 0
        val targetChar = alphabetSymbols[index]
        // Picks the first item at or after the letter, so this relies on items being sorted by
        // label; an empty label would throw on first().
        val targetIndex = items.indexOfFirst { item ->
            item.appLabel.first().uppercaseChar() >= targetChar
        }
        // No item reaches the letter, so the list stays where it is.
        if (targetIndex >= 0) {
            scope.launch { listState.animateScrollToItem(targetIndex) }
        }
    }
}
