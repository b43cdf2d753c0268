/*
 * Turns app and device lifecycle changes into SystemEvent values and sends each one through the
 * SystemEventSender on a GlobalScope coroutine, so every public method returns without waiting for
 * the send. The milestone handlers map only some milestones to events and send nothing for the
 * rest. factoryReset also reports the send result back through an optional LifecycleCallback. The
 * logger tag includes the connection id, so log lines from different connections can be told
 * apart.
 */
package com.garmin.android.gfdi.framework

import java.util.function.Consumer
import com.garmin.android.deviceinterface.Milestone
import com.garmin.gfdi.event.SystemEvent
import com.garmin.gfdi.event.SystemEventSender
import app.device.comm.DeviceEventListener.LifecycleCallback
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.LogTags
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SystemEventCompat(
    private val eventSender: SystemEventSender,
    connectionId: String
) {
    private val logger: Logger =
        LoggerFactory.getLogger(LogTags.build("GDI#", "SystemEventCompat", this, connectionId))

    fun factoryReset(lifecycleCallback: LifecycleCallback?) {
        sendSystemEvent(SystemEvent.FACTORY_RESET) { result ->
            if (lifecycleCallback != null) {
                // A result of 1 counts as success. Any other value, including the Int.MIN_VALUE
                // reported for a failed send, emits SYNC_FAIL instead of calling onStart.
                if (result != 1) {
                    onSyncMilestone(Milestone.FINISHED_WITH_FAILURE)
                } else {
                    lifecycleCallback.onStart()
                }
            }
        }
        // onStop runs as soon as the send is scheduled and does not wait for the coroutine, so it
        // has no fixed order relative to onStart or the SYNC_FAIL path.
        lifecycleCallback?.onStop()
    }

    fun onHostForegroundChanged(value: Boolean) {
        sendSystemEvent(if (value) SystemEvent.HOST_DID_ENTER_FOREGROUND else SystemEvent.HOST_DID_ENTER_BACKGROUND)
    }

    fun onPairingMilestone(milestone: Milestone?) {
        sendSystemEvent(
            when (milestone) {
                Milestone.FINISHED_WITH_FAILURE -> SystemEvent.PAIR_FAIL
                Milestone.FINISHED_WITH_SUCCESS -> SystemEvent.PAIR_COMPLETE
                Milestone.STARTED -> SystemEvent.PAIR_START
                else -> return
            }
        )
    }

    fun onSetupWizardMilestone(newMilestone: Milestone) {
        sendSystemEvent(
            when (newMilestone) {
                Milestone.FINISHED_WITH_SUCCESS -> SystemEvent.SETUP_WIZARD_COMPLETE
                Milestone.STARTED -> SystemEvent.SETUP_WIZARD_START
                Milestone.SKIPPED -> SystemEvent.SETUP_WIZARD_SKIPPED
                else -> return
            }
        )
    }

    fun onSyncMilestone(newMilestone: Milestone) {
        sendSystemEvent(
            when (newMilestone) {
                Milestone.FINISHED_WITH_FAILURE -> SystemEvent.SYNC_FAIL
                Milestone.FINISHED_WITH_SUCCESS -> SystemEvent.SYNC_COMPLETE
                else -> return
            }
        )
    }

    fun sendSystemEvent(event: SystemEvent, listener: Consumer<Int>? = null) {
        logger.info("sendSystemEvent: $event")
        // The exception is caught inside the coroutine, so a failed send is logged and passed to
        // the listener instead of escaping into GlobalScope.
        GlobalScope.launch {
            try {
                val result = eventSender.sendEvent(event)
                listener?.accept(result)
            } catch (exception: Exception) {
                logger.error("sendSystemEvent failed: $event", exception)
                // Int.MIN_VALUE tells the listener that the event could not be sent
                listener?.accept(Int.MIN_VALUE)
            }
        }
    }
}
