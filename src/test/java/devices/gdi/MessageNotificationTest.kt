package devices.gdi

import android.app.NotificationManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.inreach.model.Message2
import app.inreach.model.MessageContent
import com.garmin.explore.devicedefs.smart.MessageStatus
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.util.Date
import java.util.UUID

/** The message notification that the device service (ServiceInjectors) posts for a message received from an inReach. */
@RunWith(RobolectricTestRunner::class)
class MessageNotificationTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aReceivedUnreadMessageIsNotifiedWithItsText() {
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        val message = Message2(
            UUID.randomUUID(), true, setOf(MessageStatus.UNREAD),
            MessageContent.TextContent(addresses = listOf("+15550100"), text = "At the summit",
                createTime = Date(1_700_000_000_000), receivedTime = Date(1_700_000_000_000)), null,
        )
        // As the device's messaging hands a received message on.
        runBlocking(Dispatchers.IO) { service.messagesDataSource.saveMessageForUnit(UnitId(3_000_123u), message) }

        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        fun posted() = notifications.activeNotifications.filter { it.tag == message.uuid.toString() }
        val until = System.currentTimeMillis() + 20_000
        while (posted().isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted().single().notification)!!
        assertEquals(listOf("At the summit"), style.messages.map { it.text.toString() })
    }
}
