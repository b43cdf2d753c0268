package ui.compose.saved.waypoint

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.garmin.android.apps.explore.R
import theme.dividerColor
import ui.compose.util.VerticalDivider

/**
 * Vertical divider shown as a list item.
 */
internal val `lambda_1`: @Composable LazyItemScope.() -> Unit = {
  VerticalDivider(
    Modifier.height(dimensionResource(R.dimen.saved_tab_vertical_divider_height))
      .width(1.dp),
    dividerColor(),
  )
}

/**
 * Lambda 2
 * Input: A list composable item
 */
internal val `lambda_2`: @Composable LazyItemScope.() -> Unit = {
  Divider(color = dividerColor())
}

/**
 * Lambda 3
 * Input: A list composable item.
 */
internal val `lambda_3`: @Composable LazyItemScope.() -> Unit = {
  Divider(color = dividerColor())
}

/**
 * Lambda 4
 * Empty composable.
 */
internal val `lambda_4`: @Composable () -> Unit = {
}
