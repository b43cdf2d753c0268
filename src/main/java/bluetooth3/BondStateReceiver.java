/*
 * Turns Bluetooth bond-state broadcasts into calls on a setup listener. After register attaches
 * the receiver to the application context for ACTION_BOND_STATE_CHANGED, onReceive reads each
 * broadcast's device and routes its current bond state to onNotBonded or onBonded. The registered
 * flag ties the two calls together, so a repeat register returns null without registering again,
 * and unregister does nothing until register has run.
 */
package bluetooth3;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import devicesetup.callbacks.BaseSetupListener;

/**
 * Handles receiving of {@link BluetoothDevice#BOND_BONDING}, {@link BluetoothDevice#BOND_BONDED},
 * and {@link BluetoothDevice#BOND_NONE} bond states.
 */
public class BondStateReceiver extends BroadcastReceiver {
    public BaseSetupListener listener;

    public boolean registered;

    public BondStateReceiver(BaseSetupListener listener) {
        this.listener = listener;
    }

    /**
     * Registers with the {@link Context}.
     * The result of the registration uses {@link Context#registerReceiver(BroadcastReceiver, IntentFilter)}.
     */
    public Intent register(Context context) {
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // unregister also goes through getApplicationContext, so both calls act on the same
            // context whichever context the caller passes.
            return registered ? null : context.getApplicationContext().registerReceiver(this, filter);
        } finally {
            // The flag is set in finally, so it becomes true even if registerReceiver throws.
            registered = true;
        }
    }

    /**
     * Unregister from the {@link Context}. See {@link Context#unregisterReceiver(BroadcastReceiver)}.
     */
    public void unregister(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null || listener == null)
            return;

        // The state comes from the device at delivery time, not from the intent's state extra;
        // BOND_BONDING is reported to the listener as not bonded.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
            case BluetoothDevice.BOND_BONDING:
                listener.onNotBonded(device);
                break;
            case BluetoothDevice.BOND_BONDED:
                listener.onBonded(device);
                break;
            default:
                // Do nothing
                break;
        }
    }
}
