package util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.garmin.android.apps.explore.R
import com.f2prateek.rx.preferences2.RxSharedPreferences
import notifications.createChannel

/**
 * The app's side of the device weather feature: it keeps, in the app's preferences, whether the user still wants
 * the background-location prompt that weather for the device needs.
 */
class ExploreWeatherHelperImpl(
    private val context: Context,
    preferences: RxSharedPreferences,
) {
    private val backgroundLocationPromptDisabled = preferences.getBoolean("weather_background_location_prompt_disabled", false)

    /** The user chose "don't ask again" on the background-location notification. */
    fun disableBackgroundLocationPrompt() {
        backgroundLocationPromptDisabled.set(true)
    }

    /**
     * The phone's location could not be had for the device's weather: unless the user chose "don't ask again",
     * the background-location prompt (notification 1300) leads to the app's permission settings, so that the
     * device's next weather request can be served.
     */
    fun refreshWeather() {
        if (backgroundLocationPromptDisabled.get()) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createChannel(
            CHANNEL_ID, context.getString(R.string.label_weather),
            importance = NotificationManager.IMPORTANCE_DEFAULT
        )
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // The service that clears the preference and the notification, named by class so this file needs none of it.
        val doNotAskAgain = Intent().setClassName(context, "devices.gdi.GdiForegrounderService")
            .setAction("ACTION_DO_NOT_ASK_AGAIN_FOR_BACKGROUND_LOCATION_NOTIFICATION")
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_weather_cloudy)
            .setContentTitle(context.getString(R.string.label_weather))
            .setContentText(context.getString(R.string.app_permission_usage_explanation_background_location))
            .setContentIntent(PendingIntent.getActivity(context, 0, settings, flags))
            .addAction(0, context.getString(R.string.button_dont_ask_again), PendingIntent.getService(context, 0, doNotAskAgain, flags))
            .setAutoCancel(true)
            .build()
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    private companion object {
        const val CHANNEL_ID = "com.garmin.explore.INREACH_WEATHER_CHANNEL_ID"
        const val NOTIFICATION_ID = 1300
    }
}
