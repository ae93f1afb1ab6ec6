/*
 * Draws five navigation bar items in a RowScope, one per tab index 0 to 4, all bound to the shared
 * selectedTab state. An item is highlighted when selectedTab.value equals its index, and tapping
 * it writes that index back, so the bar recomposes with the new selection. Icons and labels are
 * read at the same index, so each list needs at least five entries or invoke throws.
 */
package com.almebex.cliente

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// icons and labels hold one entry per tab, in tab order (0..4)
class NavigationBarContent(
    private val selectedTab: MutableState<Int>,
    private val icons: List<@Composable () -> Unit>,
    private val labels: List<@Composable () -> Unit>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Items keep no state of their own; selection comes only from selectedTab, so changing it
        // from outside also moves the highlight.
        rowScope.NavigationBarItem(
            selected = selectedTab.value == 0,
            onClick = { selectedTab.value = 0 },
            icon = icons[0],
            label = labels[0]
        )
        rowScope.NavigationBarItem(
            selected = selectedTab.value == 1,
            onClick = { selectedTab.value = 1 },
            icon = icons[1],
            label = labels[1]
        )
        rowScope.NavigationBarItem(
            selected = selectedTab.value == 2,
            onClick = { selectedTab.value = 2 },
            icon = icons[2],
            label = labels[2]
        )
        rowScope.NavigationBarItem(
            selected = selectedTab.value == 3,
            onClick = { selectedTab.value = 3 },
            icon = icons[3],
            label = labels[3]
        )
        rowScope.NavigationBarItem(
            selected = selectedTab.value == 4,
            onClick = { selectedTab.value = 4 },
            icon = icons[4],
            label = labels[4]
        )
    }
}
