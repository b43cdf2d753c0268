/*
 * Models each way of installing an update as a sealed class hierarchy. Every subclass fixes its
 * own icon drawable and name string resource, and the caller supplies only a description that is
 * already resolved. The adapter binds these three values into each download option row.
 */
package app.softwareupdate2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R

sealed class UpdateMethod(
    @DrawableRes val drawableResId: Int,
    @StringRes val methodNameResId: Int,
    val description: String,
) {
    /**
     * The adapter always lists this method first, as option 1.
     */
    class ExpressUpdateMethod(
        description: String,
    ) : UpdateMethod(
        drawableResId = R.drawable.garmin_express,
        R.string.subtitle_update_with_express,
        description
    )

    class WifiUpdateMethod(
        description: String,
    ) : UpdateMethod(
        drawableResId = R.drawable.ic_wifi_setup_24dp,
        R.string.subtitle_update_with_wifi,
        description
    )

    class ConnectUpdateMethod(
        description: String,
    ) : UpdateMethod(
        drawableResId = R.drawable.ic_connect_app_icon,
        R.string.subtitle_update_with_connect,
        description
    )

    class ExploreUpdateMethod(
        description: String,
    ) : UpdateMethod(
        drawableResId = R.drawable.ic_explore_app_icon_circle,
        R.string.label_update_via_garmin_explore_subtitle,
        description
    )
}
