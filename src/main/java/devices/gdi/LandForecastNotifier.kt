package devices.gdi

import app.weather.ForecastModel
import app.weather.WeatherLocationModel

/**
 * Pop a notification on forecast update to land area.
 */
internal suspend fun landForecastNotifier(
    service: GdiForegrounderService,
    forecast: ForecastModel,
    location: WeatherLocationModel,
) {

    // Check if we need to display the notification
    if (service.weatherDataSource.hasForecast(forecast.uuid)) {
        // A forecast that already has a stored notification id is not shown again.
        return
    }

    // Add new notification id to the forecast
    val newForecastNotificationId =
        service.weatherDataSource.getNextNotificationId()
    // The id is stored first, so the same forecast id is skipped next time, even if the
    // notification then fails.
    service.weatherDataSource.setWeatherNotificationId(
        forecast.uuid,
        newForecastNotificationId,
    )

    // Pop the notification
    service.notificationManager.notify(
        "TAG_LAND_FORECAST",
        newForecastNotificationId,
        service.weatherNotifications.buildNotification(
            location,
            forecast,
        ),
    )
}
