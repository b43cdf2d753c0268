package ui.compose.search

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R

/**
 * The dimen value is reused as sp, so the hint follows font scaling, and it stays on one
 * ellipsized line.
 */
val hintContent: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.hint_search_for_waypoints_courses),
        fontSize = dimensionResource(R.dimen.saved_tab_search_field_hint_text_size).value.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * A null description keeps accessibility services from announcing this icon.
 */
val iconContent: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_close_white_24dp), contentDescription = null)
}
