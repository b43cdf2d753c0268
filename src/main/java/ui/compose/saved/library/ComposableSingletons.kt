/*
 * Holds one shared composable lambda that draws the horizontal "more" icon in the primary color,
 * with a localized label for accessibility services; keeping it in an object means every caller
 * reuses the same lambda instance.
 */
package ui.compose.saved.library

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garmin.android.apps.explore.R

object ComposableSingletons {
   // "More" icon shown on a library item
   val `lambda-1`: @Composable () -> Unit = {
      Icon(
         painter = painterResource(R.drawable.ic_more_horizontal_24dp),
         contentDescription = stringResource(R.string.more_item_button_label),
         tint = colorResource(R.color.colorPrimary)
      )
   }
}
