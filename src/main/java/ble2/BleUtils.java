/*
 * Gets the Bluetooth adapter, falling back to the default adapter when the system service is
 * missing, and builds log tags.
 */
package ble2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

// Formatting and bluetooth support utilities

public final class BleUtils {
   public static BluetoothAdapter getAdapter(Context context) {
      BluetoothManager manager = (BluetoothManager) context.getSystemService("bluetooth");
      return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
   }

   /**
    * Builds BLE#label@hash, plus " [hash]" when hash is non-empty; the int hash is widened to
    * long, so 255 gives ff and -1 gives ffffffffffffffff.
    */
   public static String formatLog(String label, Object obj, String hash) {
      StringBuilder sb = new StringBuilder("BLE#");
      sb.append(label);
      sb.append("@");
      sb.append(Long.toHexString(obj.hashCode()));
      if (!TextUtils.isEmpty(hash)) {
         sb.append(" [");
         sb.append(hash);
         sb.append("]");
      }
      return sb.toString();
   }
}
