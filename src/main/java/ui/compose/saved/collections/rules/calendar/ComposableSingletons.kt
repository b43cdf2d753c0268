/*
 * Holds one shared composable lambda for lazy lists that adds a spacer as tall as the bottom
 * navigation bar, so the last list item can scroll clear of that bar.
 */
package ui.compose.saved.collections.rules.calendar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletons {
   // List item that reserves space for the window insets
   val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
      Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
   }
}
