/*
 * Handles a completed handshake for a reconnecting device. It unmarks the MAC address, configures
 * the device and saves it locally, then checks the stored settings bytes to decide whether to
 * fetch fresh ones. The handshake is completed right away, whatever that decision. When the fetch
 * later returns non-empty data, the data is stored, and for a paired device a token is requested
 * from the server. A successful token request is reported to the delegate through onPairingResult.
 * setHandshakeOptions must run before any fetch completes, because the delegate is read only on
 * that path.
 */
package app.pairing2

import android.content.Context
import app.device.macregistry.AbstractHandshakeStrategy
import app.device.macregistry.MacAddressRegistry
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.setup.HandshakeOptions
import calmelin.ConfigPermissionsTask
import calmelin.GarminCalmeLinReader
import pairing2.DeviceInfoPayload
import pairing3.PairingInitializer
import pairing3.PairingServerDelegate
import pairing4.PairingListener
import pairing5.CalmeLinUtil
import java.util.UUID
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NonSetupPairingStrategy : AbstractHandshakeStrategy("BtcNonSetupStrategy") {

    /**
     * Assigned only by setHandshakeOptions. If a settings read arrives first,
     * checkForFirmwareUpdate throws when it reads this field.
     */
    private lateinit var delegate: PairingListener

    override fun handleHandshakeCompleted(context: Context, device: DeviceInfoDTO) {
        val macAddress: String = device.macAddress
        MacAddressRegistry.unmark(macAddress)
        // Connection type 2 is a Bluetooth Classic reconnect
        if (device.connectionType == 2) {
            logger.info(
                MESSAGE_PREFIX + "BTC RECONNECT START" + MESSAGE_SUFFIX + device.macAddress
            )
        } else {
            logger.info(
                MESSAGE_PREFIX + "DUAL PAIRING BLE RECONNECT START" + MESSAGE_SUFFIX + device.macAddress
            )
        }
        performHandshake(device)
        saveDeviceToLocalDB(device)
        // Only the first element of the stored pair is used; it is passed as the stored version to
        // needsFirmwareUpdate.
        val storedXmlVersionBytes: ByteArray = PairingInitializer.databaseDelegate.getXml(device).first
        val shouldRequestCalmeLinDownload =
            CalmeLinUtil.needsFirmwareUpdate(device, storedXmlVersionBytes)

        // completeHandshake is called as soon as the fetch starts. The XML result is handled later
        // in onGarminCalmeLinRead.
        if (shouldRequestCalmeLinDownload) {
            logger.debug("Device firmware version is greater than the cached XML firmware version... requesting device XML download.")
            readGarminCalmeLin(device)
        }
        completeHandshake(device, true)
        // Logged immediately after completeHandshake, so "complete" can appear before any settings
        // fetch has returned.
        logReconnectComplete(device)
    }

    override fun setHandshakeOptions(handshakeOptions: HandshakeOptions, delegate: PairingListener) {
        this.delegate = delegate
    }

    private fun checkForFirmwareUpdate(device: DeviceInfoDTO, xml: ByteArray) {
        // An empty array stops here with an error log, and no server call or delegate notification
        // follows.
        if (xml.isEmpty()) {
            logger.error(
                "checkForFirmwareUpdate: missing required device information (" + device.unitId + "), aborting"
            )
            return
        }
        logger.debug("checkForFirmwareUpdate(" + device.unitId + ")")
        // Unpaired devices skip the token request entirely and are only logged.
        if (delegate.isDevicePaired(device.unitId)) {
            PairingInitializer.serverDelegate.fetchDeviceToken(
                DeviceInfoPayload(device, xml),
                object : PairingServerDelegate.ServerCallback<String?> {
                    override fun onResult(value: String?) {
                        // A null token is turned into an empty string, so the delegate always
                        // receives a non-null value.
                        delegate.onPairingResult(device, xml, value.orEmpty())
                        logger.debug("checkForFirmwareUpdate: onSucceed")
                    }

                    // Failures are only logged, and the delegate is never told the token request
                    // failed.
                    override fun onFailure(e: Throwable) {
                        if (e is PairingException) {
                            val pairingFailure: SetupFailureType = e.failure
                            logger.error("checkForFirmwareUpdate: onFail: [" + pairingFailure.name + "]")
                        } else {
                            logger.error("checkForFirmwareUpdate: onFail: [" + e.message + "]")
                        }
                    }
                })
        } else {
            logger.debug("checkForFirmwareUpdate skipped")
        }
    }

    private fun performHandshake(device: DeviceInfoDTO?) {
        // A null device or a product number of zero or less skips configuration. Otherwise the
        // number is passed as a decimal string, for example 3 becomes "3".
        if (device != null && device.productNumber > 0) {
            val options: HandshakeOptions =
                PairingInitializer.dataCallback.getHandshakeOptions(java.lang.String.valueOf(device.productNumber), false)
            val worker: ConfigPermissionsTask = ConfigPermissionsTask(device, options)
            worker.configureDevice()
        }
    }

    private fun onGarminCalmeLinRead(
        device: DeviceInfoDTO?,
        unitXmlData: ByteArray?,
        failure: String?
    ) {
        // Null or empty data takes the failure branch. Non-empty data is saved before the firmware
        // check, so the stored copy exists even if the server call later fails.
        if (unitXmlData != null && unitXmlData.size > 0) {
            logger.info(
                "onGarminCalmeLinRead(" + device!!.unitId + "-" + device.macAddress + ")"
            )
            saveGarminCalmeLin(device, unitXmlData)
            checkForFirmwareUpdate(device, unitXmlData)
        } else {
            logger.error(
                "onGarminCalmeLinRead(" + device!!.unitId + "-" + device.macAddress + ") failure: " + failure
            )
        }
    }

    private fun logReconnectComplete(device: DeviceInfoDTO) {
        if (device.connectionType == 2) {
            logger.info(
                MESSAGE_PREFIX + "BTC RECONNECT COMPLETE" + MESSAGE_SUFFIX + device.macAddress
            )
        } else {
            logger.info(
                MESSAGE_PREFIX + "DUAL PAIRING BLE RECONNECT COMPLETE" + MESSAGE_SUFFIX + device.macAddress
            )
        }
    }

    private fun readGarminCalmeLin(device: DeviceInfoDTO) {
        logger.debug("readGarminCalmeLin(" + device.macAddress + ")")
        // The read is asynchronous. onXmlRead forwards only the byte array from the pair and drops
        // the UUID.
        PairingInitializer.gdiAdapter.fetchDeviceSettings(device.macAddress, object : GarminCalmeLinReader.Listener {
            override fun onProgress(transferred: Long, max: Long) {
                super.onProgress(transferred, max)
            }

            override fun onXmlRead(data: Pair<ByteArray, UUID?>?, failure: String?) {
                onGarminCalmeLinRead(device, data?.first, failure)
            }
        })
    }

    private fun saveGarminCalmeLin(device: DeviceInfoDTO, data: ByteArray) {
        logger.debug("saveGarminCalmeLin")
        PairingInitializer.databaseDelegate.storeDeviceData(device, data)
    }

    internal companion object {
        private const val MESSAGE_PREFIX: String = "***** "
        private const val MESSAGE_SUFFIX: String = " ***** "
        private val logger: Logger = LoggerFactory.getLogger("PAIR#BtcNonSetupStrategy")
    }
}
