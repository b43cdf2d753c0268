/*
 * Listens for a device-authenticated broadcast and passes the remote device's MAC address and the
 * intent's full extras bundle to the injected scheduler, which enqueues unique bonding-key update
 * work.
 */
package devices

import android.content.Context
import android.content.Intent
import javax.inject.Inject
import receivers.BaseBroadcastReceiver

class AuthenticationBroadcastReceiver : BaseBroadcastReceiver() {

    @Inject
    lateinit var bondingKeysUpdater: UpdateBleBondingKeysWorker.BondingKeysScheduler

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        if (intent?.action == "com.garmin.android.gdi.ACTION_DEVICE_AUTHENTICATED") {
            val mac = intent?.getStringExtra("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS")
            val info = intent?.extras

            // The broadcast is ignored unless both the MAC extra and the extras bundle are
            // present, so no work is enqueued for incomplete intents.
            if (mac != null && info != null) {
                bondingKeysUpdater.enqueueUniqueWork(mac, info)
            }
        }
    }
}
