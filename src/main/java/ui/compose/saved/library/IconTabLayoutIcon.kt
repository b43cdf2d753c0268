/*
 * Draws a tab's icon from its drawable resource, with an empty content description.
 */
package ui.compose.saved.library

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

@Composable
internal fun renderIcon(tabItem: TabItem) {
    Icon(painter = painterResource(tabItem.iconResId), contentDescription = "")
}
