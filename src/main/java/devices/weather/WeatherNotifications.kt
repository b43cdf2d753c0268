/*
 * Builds Android notifications that summarize one weather forecast for a saved location or for the
 * current position, and registers the low-importance channel they post to. buildNotification first
 * makes a deep-link intent and a display name for the location, then sends the forecast down an
 * error path or a received path depending on its status. Both paths add a per-forecast dismiss
 * intent aimed at GdiForegrounderService and a content intent that opens MainActivity. The
 * received path picks the forecast entry nearest to now or today's summary through the extension
 * helpers at the end of the class. Each path reuses one lazily created builder, so anything a call
 * leaves unset keeps the value from the previous call.
 */
package devices.weather

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.Weather
import device.unit.unitIdToString
import devices.gdi.GdiForegrounderService
import app.weather.DaySummaryModel
import app.weather.ForecastModel
import app.weather.LandForecastModel
import app.weather.MarineForecastModel
import app.weather.WeatherLocationModel
import notifications.createChannel
import app.units.UnitPreferences
import ui.MainActivity
import ui.devices.weather.WeatherValueFormatter
import ui.settings.units.Temperature
import ui.settings.units.WindSpeed
import app.weather2.getConditionLabelRes
import app.weather2.getIconRes
import app.weather2.getMarineWindIconRes
import java.util.Calendar
import java.util.Date
import kotlin.Pair
import kotlin.math.abs
import measure.SpeedDoubleMps

/**
 * Needs a Context for intents, drawables and the notification service, plus user unit preferences
 * that are read again on every build.
 */
class WeatherNotifications(
    private val context: Context,
    private val resources: Resources,
    private val weatherValueFormatter: WeatherValueFormatter,
    private val unitsSettingsRepository: UnitPreferences
) {
    /**
     * Creating this builder also creates the channel, so the channel exists before anything is
     * posted through it. The same instance is mutated and built on every received notification.
     */
    private val receivedBuilder: NotificationCompat.Builder by lazy {
        ensureChannel()
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setGroup(GROUP_ID)
            .setSmallIcon(R.drawable.ic_weather_cloudy)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setAutoCancel(true)
    }
    /**
     * Kept apart from receivedBuilder: this path never calls setLargeIcon, so a single shared
     * builder would carry a received notification's icon into error notifications.
     */
    private val errorBuilder: NotificationCompat.Builder by lazy {
        ensureChannel()
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setGroup(GROUP_ID)
            .setSmallIcon(R.drawable.ic_weather_cloudy)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setAutoCancel(true)
    }

    /**
     * Registers CHANNEL_ID with minimum importance, using the channel label string as its visible
     * name; both lazy builders call this before their first use.
     */
    fun createChannel() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName: String = context.getString(R.string.label_weather)
        notificationManager.createChannel(
            CHANNEL_ID, channelName,
            importance = NotificationManager.IMPORTANCE_MIN
        )
    }


    /**
     * Only RequestErrorStatus leads to the error layout; every other status, whatever it is, is
     * rendered as a received forecast.
     */
    fun buildNotification(
        locationModel: WeatherLocationModel,
        forecastModel: ForecastModel
    ): Notification {
        val openDetailsActivityIntent = Intent(context, MainActivity::class.java)

        // Uri.parse inside let never yields null, so the my-location format is used exactly when
        // the uuid is null; it carries only the unit id, while the other format carries unit id
        // and uuid.
        openDetailsActivityIntent.data = locationModel.uuid?.let { locationUuid ->
            Uri.parse(context.getString(R.string.deep_link_weather_details_fmt, locationModel.unitId.unitIdToString(), locationUuid))
                // 'My location' is represented by a null location UUID
        } ?: Uri.parse(context.getString(R.string.deep_link_weather_details_my_location_fmt, locationModel.unitId.unitIdToString()))

        // Formatted with the user's chosen coordinate format and datum; a null result becomes an
        // empty title rather than failing.
        val name =
            with(weatherValueFormatter) {
                locationModel.formatLocationName(
                    unitsSettingsRepository.coordinateFormat,
                    unitsSettingsRepository.datum
                )
            }.orEmpty()
        return when (forecastModel.status) {
            is Weather.Forecast.ForecastStatus.RequestErrorStatus ->
                buildErrorNotification(name, forecastModel, openDetailsActivityIntent)
            else -> buildReceivedNotification(name, forecastModel, openDetailsActivityIntent)
        }
    }

    /**
     * Gives null for any status other than RequestErrorStatus; for an error, the exhaustive when
     * over the three forecast types picks the matching "not available" string.
     */
    private fun ForecastModel.getErrorMessage(): String? {
        return when (status) {
            is Weather.Forecast.ForecastStatus.RequestErrorStatus -> when (type) {
                Weather.Forecast.Type.MARINE ->
                    resources.getString(R.string.message_marine_forecast_not_available)
                Weather.Forecast.Type.BASIC ->
                    resources.getString(R.string.message_basic_forecast_not_available)
                Weather.Forecast.Type.PREMIUM ->
                    resources.getString(R.string.message_premium_forecast_not_available)
            }
            else -> null
        }
    }

    private fun buildErrorNotification(
        locationName: String,
        forecastModel: ForecastModel,
        contentIntent: Intent
    ): Notification {
        // The request code comes from the forecast uuid's hash, so dismiss intents for different
        // forecasts stay separate PendingIntents even though their action and component are
        // identical; FLAG_UPDATE_CURRENT refreshes the extras when the same forecast is rebuilt.
        val dismissIntent = PendingIntent.getService(
            context,
            forecastModel.uuid.hashCode(),
            Intent(context, GdiForegrounderService::class.java).apply {
                action = "ACTION_DISMISS_FORECAST"
                putExtra("EXTRA_DISMISSED_FORECAST_UUID_STRING", forecastModel.uuid.toString())
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // When modifiedTime is null, the timestamp is hidden and "now" is passed only to fill the
        // when field.
        val updateTimeMillis = forecastModel.modifiedTime?.time

        // The content text and the expanded big text both show the same error message. The content
        // PendingIntent uses the fixed REQUEST_CODE, but intents with different data URIs do not
        // match, so each location's link stays separate.
        return errorBuilder
            .setContentTitle(locationName)
            .setContentText(forecastModel.getErrorMessage())
            .setStyle(NotificationCompat.BigTextStyle().bigText(forecastModel.getErrorMessage()))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    REQUEST_CODE,
                    contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setDeleteIntent(dismissIntent)
            .setWhen(updateTimeMillis ?: System.currentTimeMillis())
            .setShowWhen(updateTimeMillis != null)
            .build()
    }

    private fun buildReceivedNotification(
        locationName: String,
        weather: ForecastModel,
        contentIntent: Intent
    ): Notification {
        val dismissIntent = PendingIntent.getService(
            context,
            weather.uuid.hashCode(),
            Intent(context, GdiForegrounderService::class.java).apply {
                action = "ACTION_DISMISS_FORECAST"
                putExtra("EXTRA_DISMISSED_FORECAST_UUID_STRING", weather.uuid.toString())
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Read once per build and shared by the main line and the expanded text, so both show the
        // same unit.
        val unitsTemperature: Temperature = unitsSettingsRepository.temperaturePreference.get()

        // Returns the collapsed line and an optional large-icon resource. For basic and premium
        // forecasts it gives today's high then low, joined by " | ". For marine forecasts it gives
        // the wind speed of the entry nearest to now.
        fun getMainTextAndIcon() : Pair<String, Int?>{
            // Marine wind is always shown in knots, whatever the user's wind preference is.
            val unitsWind = WindSpeed.KNOTS

            return when (weather.type) {
                Weather.Forecast.Type.BASIC,
                Weather.Forecast.Type.PREMIUM -> {
                    val dayForecast =
                        weather.findTodayForecast()
                    val notificationMainText = weatherValueFormatter.formatTemperature(
                        dayForecast?.high,
                        unitsTemperature
                    ) + " | " + weatherValueFormatter.formatTemperature(
                        dayForecast?.low,
                        unitsTemperature
                    )

                    val notificationIcon =
                        dayForecast?.icon?.getIconRes()
                    Pair(notificationMainText, notificationIcon)
                }
                Weather.Forecast.Type.MARINE -> {
                    val forecast =
                        weather.findNearestDaily()
                    // The raw windSpeed value is wrapped as metres per second before the formatter
                    // converts it to knots.
                    val notificationMainText = (weatherValueFormatter.formatWindSpeed(
                        forecast?.windSpeed?.let { SpeedDoubleMps(it.value) },
                        unitsWind
                    ))

                    val notificationIcon =
                        forecast?.windSpeed?.getMarineWindIconRes()
                    Pair(notificationMainText, notificationIcon)
                }
            }
        }
        val mainTextAndIcon = getMainTextAndIcon()

        // Builds the expanded text as a leading blank line, then an optional date line, then bold
        // value lines, then an unbolded last line; entries with missing fields simply skip those
        // lines.
        fun getSubText() : SpannableStringBuilder {
            val bigTextBuilder = SpannableStringBuilder()

            when (weather.type) {
                Weather.Forecast.Type.BASIC,
                Weather.Forecast.Type.PREMIUM -> {
                    val forecast = weather.findNearestHourly()
                    bigTextBuilder.append('\n')
                    if (forecast != null) {
                        bigTextBuilder.append(
                            weatherValueFormatter.formatDate(
                                forecast.time,
                                forecast.timeZone,
                                true
                            )
                        )
                        bigTextBuilder.append('\n')
                    }
                    forecast?.temperature?.let {
                        // start is captured before appending, so the bold span covers the value
                        // and its newline. For example, at length 12, appending "18°" and '\n'
                        // spans 12 to 16.
                        val r = StyleSpan(Typeface.BOLD)
                        var start = bigTextBuilder.length
                        bigTextBuilder.append(weatherValueFormatter.formatTemperature(it, unitsTemperature))
                        bigTextBuilder.append('\n')
                        bigTextBuilder.setSpan(r, start, bigTextBuilder.length, SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    // Plain let (not ?.let) runs even when forecast is null; the inner null check
                    // covers both a missing forecast and a missing icon.
                    forecast?.icon.let {
                        if( it != null) {
                            val r = StyleSpan(Typeface.BOLD)
                            var start = bigTextBuilder.length
                            bigTextBuilder.append(resources.getString(it.getConditionLabelRes()))
                            bigTextBuilder.append('\n')
                            bigTextBuilder.setSpan(
                                r,
                                start,
                                bigTextBuilder.length,
                                SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    // Feels-like is appended last, not bold and with no trailing newline.
                    forecast?.feelsLikeTemperature?.let {
                        bigTextBuilder.append(
                            weatherValueFormatter.formatApparentTemperature(
                                it,
                                unitsTemperature
                            )
                        )
                    }

                }
                Weather.Forecast.Type.MARINE -> {
                    // Takes the marine entry whose time is closest to now, the same entry that
                    // supplied the collapsed wind line.
                    val forecast = weather.findNearestDaily()
                    bigTextBuilder.append('\n')
                    if (forecast != null) {
                        bigTextBuilder.append(
                            weatherValueFormatter.formatDate(
                                forecast.time,
                                forecast.timeZone,
                                true
                            )
                        );
                        bigTextBuilder.append('\n')
                    }
                    forecast?.windSpeed?.let {
                        val r = StyleSpan(Typeface.BOLD)
                        var start = bigTextBuilder.length
                        bigTextBuilder.append(weatherValueFormatter.formatWindSpeed(SpeedDoubleMps(it.value), WindSpeed.KNOTS))
                        bigTextBuilder.append('\n')
                        bigTextBuilder.setSpan(r, start, bigTextBuilder.length, SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    // The wind direction label is the final unbolded line, resolved through the
                    // formatter's string resource id.
                    forecast?.windDirection.let {
                        if (it != null) {
                            bigTextBuilder.append(
                                resources.getString(
                                    weatherValueFormatter.windDirectionResId(it)
                                )
                            )
                        }
                    }
                }
            }
            return bigTextBuilder
        }
        val subText = getSubText()

        // The received path timestamps by issuedTime, while the error path uses modifiedTime; a
        // null value hides the time.
        val timeMillis = weather.issuedTime
        // A null icon resource or an unresolvable drawable gives a null large icon, which also
        // clears any icon left on the shared builder by the previous build.
        val icon = mainTextAndIcon.second?.let { iconRes ->
            AppCompatResources.getDrawable(context, iconRes)?.toBitmap()
        }
        return receivedBuilder
            .setContentTitle(locationName)
            .setContentText(mainTextAndIcon.first)
            .setLargeIcon(icon)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(subText)
            )
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    REQUEST_CODE,
                    contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setDeleteIntent(dismissIntent)
            .setWhen(timeMillis?.time ?: System.currentTimeMillis())
            .setShowWhen(timeMillis != null)
            .build()
    }
    private fun ensureChannel(): Unit {
        createChannel()
    }
    /**
     * Only the day of the year is compared, in the default time zone, so a summary from the same
     * day in another year also matches. The fallback yields null if daySummaries is empty.
     */
    fun ForecastModel.findTodayForecast(): DaySummaryModel? {
        // Picks the summary dated on today's day of the year, falling back to the first one.
        val calendar: Calendar = Calendar.getInstance()
        val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        return daySummaries
        .firstOrNull {
            // The one Calendar is reset to each summary's date before reading its day of year, so
            // no value carries over between elements.
            calendar.time = it.time
            calendar.get(Calendar.DAY_OF_YEAR) == dayOfYear
        }
            ?: daySummaries.firstOrNull()
    }


    /**
     * Chooses the land forecast with the smallest absolute gap to now, past or future. For
     * example, at 12:00, entries at 11:00 (60 min) and 12:40 (40 min) give 12:40. Ties keep the
     * earlier list element, and an empty list gives null.
     */
    fun ForecastModel.findNearestHourly(): LandForecastModel? {
        val now: Date = Date()
        return landForecasts
        .minByOrNull {
            abs(now.time - it.time.time)
        }
    }

    /**
     * Uses the same nearest-in-time rule over marineForecasts; entries are compared only by their
     * time, with nothing daily-specific.
     */
    fun ForecastModel.findNearestDaily(): MarineForecastModel? {
        val now: Date = Date()
        return marineForecasts.minByOrNull { abs(now.time - it.time.time) }
    }

    /**
     * CHANNEL_ID is shared by channel creation and both builders. REQUEST_CODE is reused for every
     * content PendingIntent, which stay distinct only through their data URIs.
     */
    companion object {
        const val CHANNEL_ID = "com.garmin.explore.INREACH_WEATHER_CHANNEL_ID"
        const val GROUP_ID = "com.garmin.explore.WEATHER_GROUP"
        const val REQUEST_CODE = 6000
    }
}
