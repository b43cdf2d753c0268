/*
 * Subclass of PairingGdiAdapter whose candidate provider builds a BluetoothDeviceCandidate for any
 * MAC address, marked paired and without keys or service types.
 */
package device.pairing

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.android.deviceinterface.connection.ble.ServiceType
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.impl.gdi.PairingGdiAdapter

/**
 * Adapts PairingGdiAdapter.
 */
class PairingAdapter : PairingGdiAdapter(createCandidateFactory()) {

   companion object {
      /**
       * ltk, ediv, rand and serviceTypes default to null. paired has no default, so it must be
       * passed by name when earlier defaults are skipped.
       */
      fun createCandidate(
         macAddress: String,
         ltk: ByteArray? = null,
         ediv: ByteArray? = null,
         rand: ByteArray? = null,
         paired: Boolean,
         serviceTypes: Array<ServiceType>? = null
      ): BluetoothDeviceCandidate {
         return BluetoothDeviceCandidate(
            macAddress, ltk, ediv, rand, paired, serviceTypes
         )
      }

      fun createCandidateFactory(): PairingGdiAdapter.CandidateProvider {
         return DefaultCandidateFactory()
      }
   }

   private class DefaultCandidateFactory : PairingGdiAdapter.CandidateProvider {
      /**
       * deviceType is not used: every lookup succeeds with a new paired candidate that has null
       * keys.
       */
      override fun findCandidate(macAddress: String, deviceType: GarminDeviceType?): BluetoothDeviceCandidate {
         return createCandidate(macAddress, paired = true)
      }
   }
}
