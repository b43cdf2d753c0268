/*
 * Creates the notification channel for map import and delete-all work, and builds a notification
 * for each status of that work. Both methods do nothing unless the SyncPreferences reports connect
 * data: ensureImportChannel then creates no channel, and buildImportNotification returns null. The
 * builder uses the same channel id string as ensureImportChannel, so on Android O and later the
 * channel must exist before a built notification is posted.
 */
package app.map.support

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import notifications.createChannel
import app.settings3.SyncPreferences
import com.garmin.android.apps.explore.R
import com.garmin.mapengine.ImportMapStatus
import androidx.core.app.NotificationCompat

public class ImportMapsNotifier(
    private val context: Context,
    private val mbTesterStatusRepository: SyncPreferences,
) {
    public fun ensureImportChannel() {
        if (mbTesterStatusRepository.hasConnectData()) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelName = context.getString(R.string.import_maps_channel_name)
            // Sound is off and importance is low, so status updates stay quiet; below O the
            // importance argument is null.
            notificationManager.createChannel(
                channelId = "com.garmin.explore.IMPORT_MAPS",
                channelName = channelName,
                importance =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From O on, the channel importance comes from here. Below O there are no
                        // channels.
                        NotificationManager.IMPORTANCE_LOW
                    } else {
                        null
                    },
                sound = false,
            )
        }
    }

    public fun buildImportNotification(importMapStatus: ImportMapStatus): Notification? {
        // Same gate as ensureImportChannel, so no notification is built without connect data.
        if (!mbTesterStatusRepository.hasConnectData()) return null
        // Each status becomes a title, a body text that also serves as the ticker, and an ongoing
        // flag. In-progress states are ongoing so they can't be swiped away; finished states can
        // be dismissed. For example, ImportFinished gives importing_maps with
        // importing_maps_finished and is not ongoing.
        return when (importMapStatus) {
            // Null here makes the following ?.let skip building, so the method returns null.
            ImportMapStatus.None -> null
            ImportMapStatus.ImportInProgress ->
                Triple(
                    context.getString(R.string.importing_maps),
                    context.getString(R.string.importing_maps_in_progress),
                    true,
                )
            ImportMapStatus.ImportFinished ->
                Triple(
                    context.getString(R.string.importing_maps),
                    context.getString(R.string.importing_maps_finished),
                    false,
                )
            ImportMapStatus.DeleteAllInProgress ->
                Triple(
                    context.getString(R.string.deleting_imported_maps),
                    context.getString(R.string.deleting_imported_maps_in_progress),
                    true,
                )
            ImportMapStatus.DeleteAllFinished ->
                Triple(
                    context.getString(R.string.deleting_imported_maps),
                    context.getString(R.string.deleting_maps_finished),
                    false,
                )
        }?.let { (title, text, showProgress) ->
            NotificationCompat
                .Builder(context, "com.garmin.explore.IMPORT_MAPS")
                .setContentTitle(title)
                .setTicker(text)
                .setContentText(text)
                .setOngoing(showProgress)
                .setSmallIcon(R.drawable.ic_em_icon_sync)
                .build()
        }
    }
}
