/*
 * Draws one row of a card-customization list: a checkbox that shows or hides a card, the card's
 * title, and up and down arrows that move the card one place in the order. The class shares two
 * state holders with its caller, the ordered card ids and the set of hidden ids. Each edit builds
 * a fresh copy of the list or set and assigns it back, so anything reading that state sees the
 * change. Each call reads its card id from the current order by position, so the index it receives
 * has to lie within that list when the row is drawn.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The three constructor values are shared by every row; cardTitles maps a card id to its display
 * text, and an id missing from it is shown as the raw id.
 */
internal class CustomizeCardsItem(
    private val orderList: MutableState<List<String>>,
    private val hiddenSet: MutableState<Set<String>>,
    private val cardTitles: Map<String, String>,
) {
    /**
     * The index is a position in orderList, not a card id, so after a move the same row position
     * draws whichever card now sits there.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside orderList throws here, which can happen if the list shrinks while a
        // stale index is still being drawn.
        val cardId = this.orderList.value[index]
        // Visibility is the absence of the id from the hidden set, so a card id that was never
        // added to hiddenSet counts as visible.
        val isVisible = !this.hiddenSet.value.contains(cardId)
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
            border =
                BorderStroke(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                ),
            content = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                    content = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.weight(1f),
                            content = {
                                Checkbox(
                                    checked = isVisible,
                                    onCheckedChange = { newVisible: Boolean ->
                                        val newSet = this@CustomizeCardsItem.hiddenSet.value.toMutableSet()
                                        if (newVisible) {
                                            // Showing a card removes its id from the hidden copy;
                                            // removing an id that is not there leaves the set
                                            // unchanged.
                                            newSet.remove(cardId)
                                        } else {
                                            // Hiding adds the id, and a set keeps no duplicates:
                                            // hidden {b} plus unchecking a gives {b, a}, and
                                            // unchecking a again still gives {b, a}.
                                            newSet.add(cardId)
                                        }
                                        this@CustomizeCardsItem.hiddenSet.value = newSet
                                    },
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Text(
                                    text = this@CustomizeCardsItem.cardTitles.get(cardId) ?: cardId,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = if (isVisible) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontWeight = if (isVisible) FontWeight.SemiBold else FontWeight.Normal,
                                )
                            },
                        )
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                            content = {
                                IconButton(
                                    onClick = {
                                        if (index > 0) {
                                            // The list is copied and then assigned back, because
                                            // the state only registers a change when a new value
                                            // is assigned.
                                            val newList = this@CustomizeCardsItem.orderList.value.toMutableList()
                                            val previousIndex = index - 1
                                            val previousId = newList[previousIndex]
                                            // These two lines swap this card with the one above
                                            // it: order [a, b, c] at index 2 becomes [a, c, b].
                                            newList[previousIndex] = newList[index]
                                            newList[index] = previousId
                                            this@CustomizeCardsItem.orderList.value = newList
                                        }
                                    },
                                    modifier = Modifier.size(32.dp),
                                    enabled = index > 0,
                                    content = {
                                        Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
                                    },
                                )
                                IconButton(
                                    onClick = {
                                        if (index < this@CustomizeCardsItem.orderList.value.size - 1) {
                                            // The bound is read again at click time, so the last
                                            // row's button does nothing even if it was drawn while
                                            // enabled.
                                            val newList = this@CustomizeCardsItem.orderList.value.toMutableList()
                                            val nextIndex = index + 1
                                            val nextId = newList[nextIndex]
                                            // These two lines swap this card with the one below
                                            // it: order [a, b, c] at index 0 becomes [b, a, c].
                                            newList[nextIndex] = newList[index]
                                            newList[index] = nextId
                                            this@CustomizeCardsItem.orderList.value = newList
                                        }
                                    },
                                    modifier = Modifier.size(32.dp),
                                    enabled = index < this@CustomizeCardsItem.orderList.value.size - 1,
                                    content = {
                                        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                                    },
                                )
                            },
                        )
                    },
                )
            },
        )
    }
}
