/*
 * Builds Android share intents for a collection's GPX data and the chooser that shows them.
 * createGpxShareIntent turns a collection id, display name and path type into an ACTION_SEND
 * intent whose stream is a content URI under the app's collection authority. createShareChooser
 * wraps such an intent in a system chooser that leaves out this app's own activities. It does this
 * either through EXTRA_EXCLUDE_COMPONENTS or, below Q, by listing each remaining target as an
 * initial intent. createShareReceiverIntentSender supplies the IntentSender that the chooser
 * reports back through.
 */
package share

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import app.explore.provider.CollectionAuthority
import com.garmin.android.apps.explore.BuildConfig
import gpx.PathType
import util.ShareBroadcastReceiver
import java.util.UUID

/*
    Excludes the given components from the chooser
 */
fun createExcludingChooser(
    packageManager: PackageManager,
    queryResolveInfos: List<ResolveInfo>,
    exclusion: Array<ComponentName>,
    intent: Intent,
    chooserTitle: CharSequence?,
    sender: IntentSender?
): Intent {
    // Each resolved activity that is not excluded becomes a copy of the intent pinned to its
    // package and class, with the label and icon the resolver reports.
    val intents = queryResolveInfos.mapNotNull {
        val packageName = it.activityInfo.packageName
        val className = it.activityInfo.name
        if (exclusion.contains(ComponentName(packageName, className))) {
            return@mapNotNull null
        }
        val targetedIntent = Intent(intent)
        targetedIntent.setPackage(packageName)
        targetedIntent.component = ComponentName(packageName, className)
        return@mapNotNull LabeledIntent(
            targetedIntent, packageName, it.loadLabel(packageManager), it.icon
        )
    }.toList()
    // With targets left, the chooser wraps an empty Intent so only the labelled copies appear;
    // when every target was excluded, it falls back to a chooser over the original intent.
    return if (intents.isNotEmpty()) {
        Intent.createChooser(Intent(), chooserTitle, sender).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
        }
    } else {
        Intent.createChooser(intent, chooserTitle, sender)
    }
}

internal fun createShareChooser(
    context: Context,
    intent: Intent,
    chooserTitle: CharSequence?,
    intentSender: IntentSender?
): Intent {
    val queryResolveInfos = context.packageManager
        .queryIntentActivities(intent, 0)

    // Only activities from this app's own package are excluded, matched by package and class name.
    val exclusion = queryResolveInfos
        .filter { it.activityInfo.packageName == context.applicationContext.packageName }
        .map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
        .toTypedArray()

    // exclude app from compat chooser if subsequent work method api requires is not available
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || queryResolveInfos.isEmpty()) {
        // With no resolved activities there is nothing to exclude; otherwise the system chooser
        // excludes the components itself.
        Intent.createChooser(intent, chooserTitle, intentSender).apply {
            putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, exclusion)
        }
    } else {
        createExcludingChooser(
            context.packageManager, queryResolveInfos, exclusion, intent, chooserTitle, intentSender
        )
    }
}

internal fun createShareReceiverIntentSender(context: Context, requestCode: Int = 0x2040): IntentSender {
    val shareReceiverIntent = Intent(context, ShareBroadcastReceiver::class.java)
    // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same request code and intent,
    // replacing its extras, and FLAG_IMMUTABLE keeps holders of the sender from altering it.
    return PendingIntent.getBroadcast(
        context, requestCode, shareReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    ).intentSender
}


private val INVALID_FILENAME_CHARS = charArrayOf('/', '\n', '\r', '\t', '\u0000', '`', '?', '*', '\\', '<', '>', '|', '\"', ':')
private fun createGpxShareIntent(collectionId: UUID, name: String, pathType: PathType): Intent {
    // Strips every listed character, so the name "a/b:c" becomes "abc" and the last path segment
    // becomes "abc.gpx".
    val sourceFileName = INVALID_FILENAME_CHARS.fold(name) { acc, c -> acc.replace("$c", "") }
    val sourceUri = Uri.Builder().apply {
        scheme("content")
        authority(CollectionAuthority(BuildConfig.APPLICATION_ID).authority)
        appendPath(pathType.path)
        appendPath(collectionId.toString())
        appendPath("$sourceFileName.gpx")
    }
    return Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_STREAM, sourceUri.build())
        type = "application/gpx+xml" // Should be a type that the target can receive
        // Assigning flags replaces any earlier ones; the read grant lets the chosen target open
        // the content URI.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    }
}

internal fun createCollectionShareIntent(collectionId: UUID, name: String): Intent {
    return createGpxShareIntent(collectionId, name, PathType.COLLECTION)
}

internal fun createLinesShareIntent(collectionId: UUID, name: String): Intent {
    return createGpxShareIntent(collectionId, name, PathType.LINES)
}

internal fun createWtpShareIntent(collectionId: UUID, name: String): Intent {
    return createGpxShareIntent(collectionId, name, PathType.WTP)
}
