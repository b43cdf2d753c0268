/*
 * Keeps one notification on a low-importance channel and rewrites it in place as map downloads
 * pause, progress, finish a package or end. Every show method reuses the builder and BigTextStyle
 * made in initBuilder and posts under the same id. A field set by one call, such as the ongoing
 * flag, style, actions or content intent, therefore stays until a later call overrides it. Taps
 * open the map download screen through a deep link into MainActivity's navigation graph.
 */
package mapdownload

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder
import app.map.download.MapDownloadFragmentArgs
import com.garmin.android.apps.explore.R
import map.MapType
import map.download.MapDownloadService
import map.models.DownloadPackage
import notifications.createChannel
import ui.MainActivity

/** Display map download status on the notification drawer */
class MapDownloadNotifier(private val context: Context) {
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Declared nullable, but init fills it through initBuilder before any other method can run,
     * which is why the show methods use !!.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var style: NotificationCompat.BigTextStyle? = null
    /**
     * Built once in init from the shared builder; later show calls change the builder but not this
     * object.
     */
    val notification: Notification

    init {
        val channelName = context.getString(R.string.navigationTitle_downloadMaps)
        // The channel must exist before anything is posted on it, and low importance keeps updates
        // from making a sound.
        notificationManager.createChannel(CHANNEL_ID_MAP_DOWNLOAD, channelName, importance = NotificationManager.IMPORTANCE_LOW)
        initBuilder()
        // Build the initial notification
        notification = notificationBuilder!!
            .setSmallIcon(R.drawable.ic_earthmate_download)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentTitle(context.getString(R.string.notification_map_download_title))
            .build()
    }

    /**
     * Calling this again replaces the builder and style, which drops any actions, ongoing flag and
     * content intent set by earlier show calls.
     */
    fun initBuilder() {
        notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID_MAP_DOWNLOAD)
            .setContentTitle(context.getString(R.string.notification_map_download_title))
            .setSmallIcon(R.drawable.ic_earthmate_download)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        style = NotificationCompat.BigTextStyle()
    }

    /**
     * Every call uses request code 0 with FLAG_UPDATE_CURRENT. The system keeps one pending intent
     * for this deep link, and each call overwrites its showProgressInitially argument.
     */
    fun createContentIntent(showProgressInitially: Boolean = false): PendingIntent {
        return NavDeepLinkBuilder(context)
                .setComponentName(MainActivity::class.java)
                .setGraph(R.navigation.nav_graph)
                .setDestination(R.id.nav_graph_map_download)
                .setArguments(MapDownloadFragmentArgs(showProgressInitially = showProgressInitially).toBundle())
                .createTaskStackBuilder()
                .getPendingIntent(0, NOTIFICATION_FLAGS)!!
    }

    /**
     * Shows an indeterminate bar (max 0, progress 0) with the pause texts. The content intent,
     * style, ongoing flag and cancel action from the last showProgress call are left unchanged.
     */
    fun showPaused() {
        val notification = notificationBuilder!!
                .setSmallIcon(R.drawable.ic_pause_24dp)
                .setProgress(0, 0, true)
                .setContentTitle(context.getString(R.string.notification_map_download_paused_title))
                .setContentText(context.getString(R.string.notification_map_download_paused_message))
                .build()
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /** Updates the notification to display the result of a 'done' single map download  */
    fun showResult(mapPackage: DownloadPackage, success: Boolean) {
        // Replace title with the map name
        val mapName = when {
            // All base map types share one generic label instead of the package name.
            mapPackage.mapType in MapType.baseMaps -> context.getString(R.string.label_baseMapData)
            else -> mapPackage.name
        }
        val resultText = when {
            success -> context.getString(R.string.map_download_complete_toast_message, mapName)
            else -> context.getString(R.string.map_download_failed_message, mapName)
        }

        // Mutates the shared style object, so this text appears only if showProgress or
        // showFinished has already attached that style to the builder.
        style!!.bigText(resultText)
        val contentIntent = createContentIntent()
        val notification = notificationBuilder!!
                .setContentTitle(mapName)
                .setContentText(resultText)
                .setContentIntent(contentIntent)
                .build()
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Progress and max are narrowed to Int for the bar; for example, progress 50 with max 200
     * shows a quarter-full bar.
     */
    fun showProgress(progress: Long, max: Long, packagesCompleted: Int,
                     totalPackages: Int, packages: List<DownloadPackage>) {
        style!!.setSummaryText(context.getString(R.string.notification_map_download_title))
        val contentIntent = createContentIntent(showProgressInitially = true)

        // The cancel action starts MapDownloadService with an intent naming the given packages.
        // Because of request code 0 and FLAG_UPDATE_CURRENT, each call refreshes the packages that
        // pending intent carries.
        val cancelServiceIntent = MapDownloadService.createCancelIntent(context, packages)
        val cancelService = PendingIntent.getService(context, 0, cancelServiceIntent, NOTIFICATION_FLAGS)

        var notificationBuilder = notificationBuilder!!
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_earthmate_download)
                .setProgress(max.toInt(), progress.toInt(), false)
                .setContentTitle(context.getString(R.string.label_downloading))
                .setContentText(context.getString(R.string.label_map_download_completed_out_of_total,
                        packagesCompleted, totalPackages))
                .setStyle(style)
                .setOngoing(true)

        notificationBuilder = notificationBuilder.setContentIntent(contentIntent)
        // The builder is shared, so the cancel action is added only on the first progress update
        // after creation or after showFinished clears the actions.
        if (notificationBuilder.mActions.size == 0) notificationBuilder.addAction(0, context.getString(R.string.button_title_cancel), cancelService)

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    fun showFinished(packagesCompleted: Int, totalPackages: Int) {
        val contentIntent = createContentIntent()
        style!!.setSummaryText(context.getString(R.string.notification_map_download_title))
        // With 3 packages in total, 0 completed gives the failure title and 2 completed gives the
        // partial title. 3 or more completed gives the all-downloaded title.
        val hasMoreToDownload = totalPackages - packagesCompleted > 0
        val stringResId = when {
            hasMoreToDownload -> when (packagesCompleted) {
                0 -> R.string.map_download_failed_content_description // complete failure
                else -> R.string.label_download_finished // partial success
            }
            else -> R.string.label_all_downloaded // no more to download
        }

        // Single package: blank the big text so only the completed count is shown
        if (totalPackages == 1) {
            // Overwrites any result text that showResult left in the shared style.
            style!!.bigText(" ")
        }
        // Clearing the bar, turning off ongoing and enabling auto-cancel lets the user dismiss the
        // final notice or tap it away.
        val notificationIntent = notificationBuilder!!
            .setContentText(
                context.getString(
                    R.string.label_map_download_completed_out_of_total,
                    packagesCompleted, totalPackages
                )
            )
            .setContentTitle(context.getString(stringResId))
            .setSmallIcon(R.drawable.ic_done_all_24dp)
            .setProgress(0, 0, false)
            .setContentIntent(contentIntent)
            .setStyle(style).setAutoCancel(true).setOngoing(false)

        // Remove the actions since the download is done
        notificationIntent.mActions.clear()

        notificationManager.notify(NOTIFICATION_ID, notificationIntent.build())
    }

    companion object {
        private const val CHANNEL_ID_MAP_DOWNLOAD = "com.garmin.explore.CHANNEL_ID_MAP_DOWNLOAD"
        private const val NOTIFICATION_ID = 200
        /**
         * The two flags are distinct bits, so adding them gives the same value as combining them
         * with or.
         */
        private const val NOTIFICATION_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE
    }
}
