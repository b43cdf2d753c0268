package app.injection.root

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import com.garmin.proto.generated.GDIInReachMessaging.EmergencyMessagingSession.SessionStatus
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.device.StandInDevice
import ui.devices.sos.SosFragment
import ui.devices.sos.SosMessageThreadFragment
import ui.messages.thread2.MessageViewHolder
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * SOS with the stand-in device (stubs/standin/device) paired from the pairing screen and connected: the SOS page
 * (opened from the nav graph) sends the emergency request once its countdown runs out, then opens the SOS thread.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StandInDeviceSosTest : StandInDeviceFixture(StandInDevice("00:11:22:33:44:78")) {

    @After
    fun resetClock() = RxJavaPlugins.setComputationSchedulerHandler(null)

    @Test
    fun anSosRunToItsEndIsSentItsThreadShowsItAndCancellingEndsTheSession() {
        connected()
        val page = open(R.id.sos, bundleOf("deviceUnitId" to device.unitId)) as SosFragment
        val host = page.requireParentFragment() as NavHostFragment

        // Slid to the end, the countdown runs out (on its clock).
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val slider = await { page.requireView().findViewById<SeekBar>(R.id.sos_slider)!!.takeIf { it.isEnabled } }
        slider.progress = slider.max
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        shadowOf(Looper.getMainLooper()).idle()
        clock.advanceTimeBy(20, TimeUnit.SECONDS)
        RxJavaPlugins.setComputationSchedulerHandler(null)

        // The device took the SOS message and declared the emergency; the message is stored and reported delivered.
        val text = page.getString(R.string.message_initial_emergency_request)
        val kept = await { synchronized(device.protobuf.messaging.sent) { device.protobuf.messaging.sent.firstOrNull() } }
        assertEquals(text, kept.textMesg.text)
        val dao = component.app.databases.messagesDao.get()
        await { dao.observeMessage(UUID(kept.uuid.mostSignificant, kept.uuid.leastSignificant)).blockingFirst().takeIf { it.status !in listOf(1, 3, 4) } }

        // The page opens the SOS thread, which shows the SOS message and its entry.
        val thread = await { host.childFragmentManager.primaryNavigationFragment as? SosMessageThreadFragment }
        val list = thread.requireView().findViewById<RecyclerView>(R.id.messages)!!
        await { holder<MessageViewHolder>(list) { true }?.takeIf { it.messageContent.text?.toString() == text } }
        await { thread.childFragmentManager.findFragmentByTag("messageEntry")?.view?.takeIf { it.visibility == View.VISIBLE } }

        // Cancelled from the thread, the device ends the session and the thread turns to history.
        val toolbar = thread.requireView().findViewById<Toolbar>(R.id.toolbar)!!
        await { toolbar.menu.findItem(R.id.menuItemCancelSos)?.takeIf { it.isVisible } }
        toolbar.menu.performIdentifierAction(R.id.menuItemCancelSos, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = thread.childFragmentManager.findFragmentByTag("CANCEL_SOS_DIALOG_FRAGMENT_TAG") as DialogFragment
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { device.protobuf.messaging.emergency.takeIf { it.status == SessionStatus.CANCELED } }
        await { (host.childFragmentManager.primaryNavigationFragment as? SosMessageThreadFragment)?.takeIf { it.requireArguments().getBoolean("isHistory") } }
    }
}
