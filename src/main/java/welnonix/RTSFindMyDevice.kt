/*
 * Runs a find-my-device request for the device described by rtsDeviceRecord when a fragment is
 * bound, and reports the outcome with a dialog. bindFragment marks the status listener IN_PROGRESS
 * and checks the connection synchronously. It then looks up the FindMyWatchDataHandler capability
 * by MAC address and either shows the not-responding dialog at once or calls findMyWatch and shows
 * a dialog from its callback. Dialog and view-state work is launched on this object's own scope,
 * which runs on the main dispatcher under a SupervisorJob.
 */
package welnonix

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garmin.explore.deviceinteraction.adapter.isConnected
import com.garmin.net.findmydevice.FindMyWatchDataHandler
import com.garmin.welnonix.app.constants.CustomViewState
import com.garmin.welnonix.app.initialization.options.RTSDeviceRecord
import device.model.DeviceManager
import app.rts.ui.DeviceStatusDialogFragment
import app.rts.ui.FindDeviceDialogFragment
import gfdi.messaging.DeviceInfo
import app.transform.device.TextTransform
import app.accessory.status.SingleLabelViewAccessoryStatusListener as BoundsAware
import app.device5.Gdi
import device.unit.UnitId
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Need to make sure the currently connected device has the [FindMyWatchDataHandler] capability
 */
class RTSFindMyDevice(
    context: Context,
    private val rtsDeviceRecord: RTSDeviceRecord,
    private val iExploreDeviceManager: DeviceManager
) : TextTransform(context), CoroutineScope {

    private var statusListener: BoundsAware? = null
    /**
     * The getter reads job on each access, so it does not matter that job is declared below.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate
    private val job = SupervisorJob()

    override fun unregisterForUpdates(): Any {
        // A cancelled SupervisorJob cannot restart, so any later launch on this scope, including
        // ones from pending findMyWatch callbacks, does not run its body.
        job.cancel()
        return Any()
    }

    override fun bindFragment(fragment: Fragment?, singleLabelViewAccessoryStatusListener: BoundsAware?) {
        // Stored so that launched callbacks report to whichever listener was bound most recently.
        statusListener = singleLabelViewAccessoryStatusListener
        statusListener?.updateViewState(CustomViewState.IN_PROGRESS)

        // Blocks the caller until the connection check on the IO dispatcher has finished
        val isConnected = runBlocking {
            // Uses stateFlow, the UnitId built from the record's unitId.
            withContext(Dispatchers.IO) {
                iExploreDeviceManager.isConnected(stateFlow)
            }
        }
        val capability = getFindMyHandler()
        // Read once here and captured by every later launch and callback, so the fragment must be
        // non-null when bound.
        val parentFragmentManager = fragment!!.parentFragmentManager

        if (!isConnected) {
            launch {
                statusListener?.updateViewState(CustomViewState.DEFAULT)
                // isConnected is false on this path.
                showDeviceNotRespondingDialog(parentFragmentManager, isConnected)
            }
        } else if (capability == null) {
            launch {
                statusListener?.updateViewState(CustomViewState.DEFAULT)
                showDeviceNotRespondingDialog(parentFragmentManager, isConnected)
            }
        } else {
            // Each callback launches onto this scope, so the dialog and view-state updates run on
            // the main dispatcher.
            capability.findMyWatch(30, object : FindMyWatchDataHandler.FindMyCallback {
                override
                fun onSuccess(deviceInfo: DeviceInfo?) {
                    launch {
                        showDeviceFoundDialog(parentFragmentManager)
                        statusListener?.updateViewState(CustomViewState.DEFAULT)
                    }
                }

                override
                fun onFailure(deviceInfo: DeviceInfo?) {
                    launch {
                        showDeviceNotRespondingDialog(parentFragmentManager, isConnected)
                        statusListener?.updateViewState(CustomViewState.DEFAULT)
                    }
                }
            })
        }
    }

    private fun showDeviceFoundDialog(fragmentManager: FragmentManager) {
        // The found dialog is keyed by the device's MAC address.
        val dialogFragment = FindDeviceDialogFragment.newInstance(rtsDeviceRecord.macAddress)
        dialogFragment.show(fragmentManager, "DeviceFoundDialogFragmentTag")
    }

    private fun showDeviceNotRespondingDialog(fragmentManager: FragmentManager, isConnected: Boolean) {
        val dialogFragment = DeviceStatusDialogFragment.newInstance(isConnected, rtsDeviceRecord.displayName)
        dialogFragment.show(fragmentManager, "DeviceNotRespondingDialogFragment")
    }

    private fun getFindMyHandler(): FindMyWatchDataHandler? {
        // A null result sends bindFragment down the not-responding path.
        return Gdi.getInstance().getCapability(rtsDeviceRecord.macAddress, FindMyWatchDataHandler::class.java)
    }

    /**
     * The Int-to-UInt conversion reinterprets negatives, so -1 becomes 4294967295.
     */
    private val stateFlow = UnitId(rtsDeviceRecord.unitId.toInt().toUInt())

    companion object
}
