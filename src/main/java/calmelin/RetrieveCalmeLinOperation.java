/*
 * Runs the XML read step. execute checks for a MAC address, reports progress, and starts a reader
 * that tries up to maxAttempts times and calls back into onXmlRead. A non-empty result is kept on
 * the pairing state and completes the step; anything else fails it with XML_DOWNLOAD_FAILURE. A
 * reset closes the reader, so late results are dropped.
 */
package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;

import java.util.UUID;

import devicesetup.callbacks.SetupProgressListener;
import kotlin.Pair;
import pairing3.PairingDeviceCallbacks;

/**
 * Reads the device's XML and keeps it on the pairing state (its bytes and id) for the steps after.
 */
public class RetrieveCalmeLinOperation extends PairingOperation implements GarminCalmeLinReader.Listener {

    public final PairingDeviceCallbacks deviceStore;
    public final int maxAttempts;
    public GarminCalmeLinReader reader;

    public RetrieveCalmeLinOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PairingDeviceCallbacks deviceStore, int maxAttempts) {
        super(context, pairingState, operationListener, "RetrieveDeviceXmlOperation");
        this.deviceStore = deviceStore;
        this.maxAttempts = maxAttempts;
    }

    @Override
    public boolean requiresXmlDownload() {
        // Marks this step as one that downloads the device XML, unlike the base default.
        return true;
    }

    @Override
    public void execute() {
        if (pairingState.getMacAddress() == null) {
            fail(new PairingException(this, SetupFailureType.DEVICE_INFO_OBJ_NULL));
            return;
        }
        if (listener != null) {
            listener.onEvent(DeviceSetupProgressEvent.RETRIEVING_GARMIN_DEVICE_XML);
        }
        // Progress forwarding is switched on, but onProgress below discards what arrives.
        reader = new GarminCalmeLinReader(logger, pairingState.getMacAddress(), this, maxAttempts, true);
        reader.readGarminCalmeLin2();
    }

    @Override
    public void onXmlRead(Pair<byte[], UUID> xml, String errorString) {
        // Reached only with a non-empty result or once the reader has no retries left, so an empty
        // result here is final.
        if (xml == null || xml.getFirst().length == 0) {
            if (listener != null) {
                listener.onFailure(DeviceSetupProgressEvent.RETRIEVING_GARMIN_DEVICE_XML_FAILURE, SetupFailureType.XML_DOWNLOAD_FAILURE, errorString);
            }
            fail(new PairingException(this, SetupFailureType.XML_DOWNLOAD_FAILURE, errorString));
            return;
        }
        pairingState.setExtraBytes(xml.getFirst());
        // The id may be null, as the reader's result type allows.
        pairingState.setUuid(xml.getSecond());
        if (listener != null) {
            listener.onEvent(DeviceSetupProgressEvent.RETRIEVING_GARMIN_DEVICE_XML_SUCCESS);
        }
        complete();
    }

    /** The read's progress is not the setup's: the setup's progress reports ask for the passkey. */
    @Override
    public void onProgress(long read, long expected) {
    }

    @Override
    public void onReset() {
        if (reader != null) {
            reader.close();
        }
    }
}
