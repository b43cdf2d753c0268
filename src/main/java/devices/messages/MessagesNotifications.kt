/*
 * Builds the notifications for unread message threads: one summary for the group, one per thread,
 * and a short status notice after a reply is sent. Every builder uses the same messaging channel
 * and group key, so the system bundles the thread notifications under the summary. Each thread
 * notification carries a deep link into its thread and two actions, reply with inline text and
 * mark as read, which are delivered to GdiForegrounderService. The per-thread builder getter also
 * creates the channel. The summary and reply-status builders are made once at construction and
 * reused, so each build overwrites the fields it needs.
 */
package devices.messages

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder
import com.garmin.android.apps.explore.R
import app.devicefeatures.toUnitId
import devices.gdi.GdiForegrounderService
import device.unit.unitIdToString
import device.unit.unitIdUnsignedLong
import java.util.Date
import notifications.createChannel
import ui.MainActivity
import ui.messages.models.ThreadItemModel
import ui.messages.models.ThreadWithMessagesModel
import ui.messages.models.friendlyNames

class MessagesNotifications(private val context: Context) {
    // A new builder for each thread's notification: the threads' notifications are built at the same time.
    private val unreadMessagesNotificationBuilder get() = run {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = context.getString(R.string.navigation_title_messages)
        // Make sure the messages channel exists before the builder is used
        manager.createChannel(
            CHANNEL_MESSAGING,
            channelName,
            1,
            if (Build.VERSION.SDK_INT >= 26) 4 else null
        )
        // The title set here is replaced by the thread's address line in
        // buildUnreadThreadNotification.
        NotificationCompat.Builder(context, CHANNEL_MESSAGING)
            .setContentTitle(context.getString(R.string.navigation_title_messages))
            .setSmallIcon(R.drawable.ic_bottom_nav_messages)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setGroup(UNREAD_MESSAGES_GROUP)
            .setAutoCancel(true)
            .setShowWhen(true)
    }
    /**
     * Built once and reused by every buildGroupNotification call, which overwrites title, text,
     * style, number and time each time. Tapping opens the messages destination through a
     * task-stack deep link with request code 0.
     */
    private val groupNotificationBuilder =
        NotificationCompat.Builder(context, CHANNEL_MESSAGING)
            .setSmallIcon(R.drawable.ic_bottom_nav_messages)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(UNREAD_MESSAGES_GROUP)
            .setGroupSummary(true)
            .setContentIntent(
                NavDeepLinkBuilder(context)
                    .setComponentName(MainActivity::class.java)
                    .setGraph(R.navigation.nav_graph_messages)
                    .setDestination(R.id.messagesMessages)
                    .createTaskStackBuilder()
                    .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
            .setAutoCancel(true)
            .setShowWhen(true)

    /**
     * Reused for every reply status; only title, text and content intent change per call.
     */
    private val replyStatusNotificationBuilder =
        NotificationCompat.Builder(context, CHANNEL_MESSAGING)
            .setSmallIcon(R.drawable.ic_bottom_nav_messages)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setGroup(UNREAD_MESSAGES_GROUP)
            .setAutoCancel(true)

    /**
     * The local user passed to MessagingStyle as the conversation's owner; incoming messages are
     * attributed to a separate per-thread sender.
     */
    private val userPerson =
        Person.Builder()
            .setName(context.getString(R.string.label_notification_user_person_name))
            .build()

    /**
     * Cancels by id alone, so it matches only notifications posted without a tag; an empty set
     * cancels nothing.
     */
    fun cancelNotifications(notificationIds: Set<Int>) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationIds.forEach(manager::cancel)
    }

    /**
     * Each thread adds one inbox line, and the count covers every message across all threads. For
     * example, threads with 2 and 3 messages give 5.
     */
    fun buildGroupNotification(threadWithMessagesList: List<ThreadWithMessagesModel>): Notification {
        val style = NotificationCompat.InboxStyle()
        val notificationSpan = TextAppearanceSpan(
            context,
            R.style.TextAppearance_Compat_Notification_Title
        )
        threadWithMessagesList.forEach { threadItemModel ->
            val contactLine = threadItemModel.getAddressLine()
            // Only each thread's first message is shown; first() throws if a thread has no
            // messages.
            val line = "${threadItemModel.messages.first().contents}"
            val center = "$contactLine $line"
            val spannableString = SpannableString(center)
            // Styles just the address prefix. For address "Base" and message "Hi", the string is
            // "Base Hi" and only indices 0 to 4 ("Base") get the title appearance.
            spannableString.setSpan(notificationSpan, 0, contactLine.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            style.addLine(spannableString)
        }
        // The same total is used for the badge number and for the unread-count text.
        val messageCounter = threadWithMessagesList.sumBy { it.messages.size }
        return groupNotificationBuilder
            .setContentTitle(context.getString(R.string.label_unread_messages))
            .setContentText(context.getString(R.string.label_number_unread_messages, messageCounter))
            .setStyle(style)
            .setNumber(messageCounter)
            .setWhen(Date().time)
            .build()
    }

    /**
     * Builds one thread's notification with its conversation, a tap deep link and two actions.
     * notificationId is used only as an extra of the mark-as-read intent, sent alongside a tag
     * taken from the first message's uuid.
     */
    fun buildUnreadThreadNotification(
        threadWithMessages: ThreadWithMessagesModel,
        notificationId: Int
    ): Notification {
        val intent = Intent(context, MainActivity::class.java)

        // Emergency threads use the SOS link, which takes only the unit id and "false". Other
        // threads pass uuid, unit id and a flag that is true only when the thread has no addresses
        // but has a preset id.
        val deepLink = if (threadWithMessages.thread.isEmergency)
            Uri.parse(
                context.getString(
                    R.string.deep_link_sos_message_thread_fmt,
                    threadWithMessages.thread.deviceUnitId.toUnitId().unitIdToString(),
                    false.toString()
                )
            )
        else
            Uri.parse(
                context.getString(
                    R.string.deep_link_message_thread_fmt,
                    threadWithMessages.thread.uuid,
                    threadWithMessages.thread.deviceUnitId.toUnitId().unitIdToString(),
                    (threadWithMessages.thread.addresses.isNullOrEmpty() && threadWithMessages.thread.presetId != null).toString()
                )
            )
        // The deep link becomes the intent's data, which keeps each thread's tap PendingIntent
        // distinct despite the shared request code.
        intent.data = deepLink

        // Every message is attributed to this single sender, named by the thread's address line.
        val replySenderPerson = Person.Builder()
            .setName(threadWithMessages.getAddressLine())
            .build()

        val style = NotificationCompat.MessagingStyle(userPerson)

        // Each message keeps its own creation time as its timestamp.
        threadWithMessages.messages.forEach {
            val message = NotificationCompat.MessagingStyle.Message(
                it.contents,
                it.creationDate.time,
                replySenderPerson
            )

            style.addMessage(message)
        }

        // Key under which the typed reply text is placed in the RemoteInput results of the service
        // intent.
        val keyTextReply = "KEY_UNREAD_MESSAGE_REPLY"
        val actionTitle = context.getString(R.string.label_notification_action_reply)
        val remoteInput = RemoteInput.Builder(keyTextReply)
            .setLabel(actionTitle)
            .build()

        val replyIntent = Intent(context, GdiForegrounderService::class.java).apply {
            action = "ACTION_MESSAGE_REPLY"
            putExtra("EXTRA_MESSAGE_TREAD", threadWithMessages.thread)
            putExtra("EXTRA_MESSAGE_REPLY_DEVICE_UNIT_ID", threadWithMessages.thread.deviceUnitId.toUnitId().unitIdUnsignedLong())
        }

        // The thread's uuid hash is the request code, so each thread gets its own reply
        // PendingIntent. FLAG_MUTABLE lets the system fill in the typed text.
        val replyPendingIntent = PendingIntent.getService(
            context,
            threadWithMessages.thread.uuidHashCode(),
            replyIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Icon 0 means no icon; the action is marked as one that shows user interface.
        val replyAction = NotificationCompat.Action.Builder(
            0,
            actionTitle,
            replyPendingIntent
        )
            .addRemoteInput(remoteInput)
            .setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY)
            .setShowsUserInterface(true)
            .build()

        val markAsReadIntent = Intent(context, GdiForegrounderService::class.java).apply {
            action = "ACTION_MESSAGE_MARK_AS_READ"
            putExtra("EXTRA_MESSAGE_TREAD", threadWithMessages.thread)
            putExtra("EXTRA_NOTIFICATION_TAG", threadWithMessages.messages.first().uuid.toString())
            putExtra("EXTRA_NOTIFICATION_ID", notificationId)
        }

        // This shares the reply intent's request code, but the different action keeps the two
        // PendingIntents separate. It is immutable because nothing is filled in.
        val markAsReadPendingIntent = PendingIntent.getService(
            context,
            threadWithMessages.thread.uuidHashCode(),
            markAsReadIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

        )

        val markAsReadAction = NotificationCompat.Action.Builder(
            0,
            context.getString(R.string.label_notification_action_mark_as_read),
            markAsReadPendingIntent
        )
            .setSemanticAction(Notification.Action.SEMANTIC_ACTION_MARK_AS_READ)
            .build()

        // All tap intents share request code 5000 and differ only by deep-link data.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            5000,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Mark-as-read is added before reply, so it is listed first among the actions.
        return unreadMessagesNotificationBuilder
            .setContentTitle(threadWithMessages.getAddressLine())
            .setContentText(threadWithMessages.messages.first().contents)
            .setStyle(style)
            .setContentIntent(pendingIntent)
            .setWhen(Date().time)
            .setNumber(threadWithMessages.messages.size)
            .addAction(markAsReadAction)
            .addAction(replyAction)
            .build()
    }

    /**
     * Uses the same deep-link choice as the thread notification, with a fixed title and text
     * picked by success.
     */
    fun buildReplyStatusNotification(messageThread: ThreadItemModel, success: Boolean): Notification {
        val intent = Intent(context, MainActivity::class.java)
        val deepLink = if (messageThread.isEmergency)
            Uri.parse(
                context.getString(
                    R.string.deep_link_sos_message_thread_fmt,
                    messageThread.deviceUnitId.toUnitId().unitIdToString(),
                    false.toString()
                )
            )
        else
            Uri.parse(
                context.getString(
                    R.string.deep_link_message_thread_fmt,
                    messageThread.uuid,
                    messageThread.deviceUnitId.toUnitId().unitIdToString(),
                    (messageThread.addresses.isNullOrEmpty() && messageThread.presetId != null).toString()
                )
            )

        intent.data = deepLink

        // A pair of string resources (title, text). For example, success=false picks not-delivered
        // and reply-failed.
        val (title, text) = if (success) {
            R.string.label_notification_message_delivered to R.string.message_notification_message_reply_success
        } else {
            R.string.label_notification_message_not_delivered to R.string.message_notification_message_reply_failed
        }

        // Same component, data and request code 5000 as the thread's tap intent, so both resolve
        // to one PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
        val pendingIntent = PendingIntent.getActivity(
            context,
            5000,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return replyStatusNotificationBuilder
            .setContentTitle(context.getString(title))
            .setContentText(context.getString(text))
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * A member extension so it can read context. Emergency threads always get the fixed
     * emergency-response label; others get the addresses' friendly names, or an empty string when
     * addresses is null.
     */
    fun ThreadWithMessagesModel.getAddressLine(): String =
        if (thread.isEmergency) {
            context.getString(R.string.label_emergency_response_address)
        } else {
            addresses?.friendlyNames().orEmpty()
        }

    /**
     * Channel id and group key shared by every builder here; the group key is what bundles thread
     * notifications under the summary.
     */
    companion object {
        private const val CHANNEL_MESSAGING = "com.garmin.explore.CHANNEL_ID_MESSAGES"
        private const val UNREAD_MESSAGES_GROUP = "com.garmin.explore.UNREAD_MESSAGES"
    }
}
