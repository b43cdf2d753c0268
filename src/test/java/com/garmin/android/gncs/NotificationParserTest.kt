/*
 * Builds Notification and StatusBarNotification objects by hand and passes them to
 * GNCSNotificationParser.parseNotification. The tests check the package, the type chosen from the
 * category, the actions kept, and how a sender's name is cut from the subtitle and the message.
 * The posted and action helpers build the notifications, and the third test has its own builder
 * because it needs a subtext.
 */
package com.garmin.android.gncs

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationType
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics

/** A phone notification as the notification listener reads it before it goes to the device. */
@RunWith(RobolectricTestRunner::class)
class NotificationParserTest {

    /**
     * The Robolectric application is the context for the builders, the pending intents and the
     * parser.
     */
    private val context = RuntimeEnvironment.getApplication()

    // The process start starts the device manager, which sets up the notification forwarding.
    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    /**
     * Only the category and the actions vary; the package, id, uid and post time stay fixed.
     */
    private fun posted(category: String, vararg actions: Notification.Action): StatusBarNotification {
        val notification = Notification.Builder(context, "chat")
            .setContentTitle("Ana")
            .setContentText("On my way")
            .setCategory(category)
            .apply { actions.forEach { addAction(it) } }
            .build()
        return StatusBarNotification(
            "com.example.chat", "com.example.chat", 7, null, 1000, 0, notification, Process.myUserHandle(), null, 1_000L,
        )
    }

    /**
     * A null title makes an action with no title. A null freeFormInput adds no remote input, while
     * true or false adds one that does or does not allow typed text.
     */
    private fun action(title: String?, freeFormInput: Boolean? = null): Notification.Action {
        // Android requires PendingIntent to state its mutability on newer versions; this intent is
        // never fired.
        val intent = PendingIntent.getBroadcast(context, 0, Intent("reply"), PendingIntent.FLAG_IMMUTABLE)
        return Notification.Action.Builder(null, title, intent).apply {
            if (freeFormInput != null) addRemoteInput(RemoteInput.Builder("text").setAllowFreeFormInput(freeFormInput).build())
        }.build()
    }

    @Test
    fun aMessageIsSentAsATextWithItsTitledActionsNumberedInOrder() {
        // The actions go in as untitled, Reply with free-form input, and Mark read with input that
        // takes no typed text.
        val parsed = GNCSNotificationParser.parseNotification(
            context, posted(Notification.CATEGORY_MESSAGE, action(null), action("Reply", true), action("Mark read", false)),
        )

        assertEquals("com.example.chat", parsed.notificationInfo.packageName)
        // CATEGORY_MESSAGE maps to SMS.
        assertEquals(NotificationType.SMS, parsed.notificationInfo.type)
        // The untitled action is skipped; only free-form remote input makes an action take text.
        assertEquals(
            listOf(Triple(0, "Reply", true), Triple(1, "Mark read", false)),
            parsed.actions.map { Triple(it.id, it.title, it.requiresInput) },
        )
    }

    @Test
    fun theCategoryChoosesTheKindOfNotification() {
        // CATEGORY_EMAIL maps to EMAIL and CATEGORY_EVENT maps to SCHEDULE; neither notification
        // has any actions.
        assertEquals(NotificationType.EMAIL, GNCSNotificationParser.parseNotification(context, posted(Notification.CATEGORY_EMAIL)).notificationInfo.type)
        assertEquals(NotificationType.SCHEDULE, GNCSNotificationParser.parseNotification(context, posted(Notification.CATEGORY_EVENT)).notificationInfo.type)
    }

    @Test
    fun aNameWithAccentsIsCutFromTheSubtitleAndTheMessageWhole() {
        // Builds a notification with a subtext, which posted does not set, and returns only the
        // parsed info.
        fun parsed(title: String, subText: String, text: String): GNCSNotificationInfo {
            val notification = Notification.Builder(context, "chat")
                .setContentTitle(title).setSubText(subText).setContentText(text).build()
            return GNCSNotificationParser.parseNotification(
                context, StatusBarNotification("com.example.chat", "com.example.chat", 7, null, 1000, 0, notification, Process.myUserHandle(), null, 1_000L),
            ).notificationInfo
        }

        // The subtext "Renée Ng: Hi" begins with the title, so the name and ": " are cut, leaving
        // "Hi"; the accented letter must match as it stands.
        assertEquals("Hi", parsed("Ren\u00e9e Ng", "Ren\u00e9e Ng: Hi", "See you").subTitle)
        // The message "José, see you" begins with the subtext, so "José, " is cut, leaving "see
        // you".
        assertEquals("see you", parsed("Chat", "Jos\u00e9", "Jos\u00e9, see you").message)
    }
}
