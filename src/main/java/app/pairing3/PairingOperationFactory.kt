/*
 * Holds the app-wide dependencies and builds a new pairing object from them on each call.
 * createPairingOperation returns a PairingManager for one device record, while
 * createBtcPairingOperation returns a BtcPairingOperation given the expected part numbers.
 */
package app.pairing3

import android.content.Context
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.devices.DeviceDTO
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.pairing.BtcPairingOperation
import device.model.DeviceManager

class PairingOperationFactory(
    private val context: Context,
    private val pairingDataDelegate: PairingConfig,
    private val deviceManager: DeviceManager,
    private val deviceDao: GcmCacheDevicesDao,
    private val remoteGdiHolder: RemoteGdiHolder,
    private val retrofitServerDelegate: PairingRetrofitServerDelegate,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
) {
    /**
     * Uses retrofitServerDelegate and gcmCacheDevicesDao; deviceDao and remoteGdiHolder are not
     * passed here.
     */
    fun createPairingOperation(
        deviceDto: DeviceDTO,
        listener: PairingListener
    ): PairingManager {
        return PairingManager(
            appContext = context,
            diPairingRetrofitServerDelegate = retrofitServerDelegate,
            gcmCacheDevicesDao = gcmCacheDevicesDao,
            deviceDto = deviceDto,
            deviceManager = deviceManager,
            pairingDataDelegate = pairingDataDelegate,
            listener = listener
        )
    }

    /**
     * Visible only within this module; uses deviceDao and remoteGdiHolder rather than the server
     * delegate or gcmCacheDevicesDao.
     */
    internal fun createBtcPairingOperation(
        listener: PairingListener,
        expectedPartNumbers: List<String>
    ): BtcPairingOperation {
        return BtcPairingOperation(
            appContext = context,
            pairingDataDelegate = pairingDataDelegate,
            deviceManager = deviceManager,
            listener = listener,
            deviceDao = deviceDao,
            expectedPartNumbers = expectedPartNumbers,
            remoteGdiHolder = remoteGdiHolder
        )
    }
}
