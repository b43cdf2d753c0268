package ui.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.ButtonTitle

/**
 * A row of text tabs, one per item with its title, above a pager; a click reports the tab's index
 * and the selection follows [selectedTabIndex] (the pager's page).
 */
@Composable
fun PagerTabLayout(
    selectedTabIndex: Int,
    tabItems: List<ButtonTitle>,
    onTabClick: (Int) -> Unit
) {
    TabRow(
        selectedTabIndex = selectedTabIndex,
        backgroundColor = MaterialTheme.colors.surface
    ) {
        tabItems.forEachIndexed { index, tabItem ->
            Tab(
                selected = index == selectedTabIndex,
                onClick = PagerTabLayoutInvokeOnPageSelected(onTabClick, index),
                text = { Text(text = stringResource(tabItem.titleResId)) }
            )
        }
    }
}
