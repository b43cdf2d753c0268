/*
 * Reads Multi-Link info pages by alternating reads and writes of one characteristic. readChunk
 * reads it, and onResponse parses the value, removing a recognised page from pagesToRead or
 * counting a failure. requestNextPage then waits 500 to under 1000 ms, writes the next page number
 * and reads again. The chain ends with the info when no pages remain, or fails once failureCount
 * reaches 5. observeInfo restarts the whole chain after a communication error.
 */
package multilink;

import com.garmin.device.ble.BleCommunicationException;
import com.garmin.device.multilink.MultiLinkInfo;
import com.garmin.device.multilink.MultiLinkInfoPage;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import ble2.BleDevice;

/**
 * Reads Multi-Link info pages by writing the wanted page number and polling the characteristic.
 */
public class PollingInfoPageReader extends MultiLinkInfoParser {

    public final BleDevice gatt;
    /**
     * Counts unparseable reads across every chain of this reader; it is only incremented, so
     * failures from restarted chains add up.
     */
    public final AtomicInteger failureCount = new AtomicInteger();

    public PollingInfoPageReader(final BleDevice gatt, final Collection<MultiLinkInfoPage> initialPages) {
        super(gatt.getMacAddress(), initialPages);
        this.gatt = gatt;
    }

    @Override
    public ListenableFuture<MultiLinkInfo> observeInfo() {
        if (pagesToRead.isEmpty()) {
            return Futures.immediateFuture(getInfo());
        }
        return Futures.catchingAsync(readChunk(), BleCommunicationException.class, this::retryAfterError, MoreExecutors.directExecutor());
    }

    public final ListenableFuture<MultiLinkInfo> readChunk() {
        return Futures.transformAsync(gatt
                .readCharacteristic(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, MultiLinkUtils.MULTI_LINK_CHARACTERISTIC_UUID),
                this::onResponse, MoreExecutors.directExecutor());
    }

    private ListenableFuture<MultiLinkInfo> onResponse(final byte[] value) {
        final MultiLinkInfoPage page = parsePage(value);
        if (page != null) {
            pagesToRead.remove(page);
        } else {
            failureCount.incrementAndGet();
        }
        return requestNextPage();
    }

    public final ListenableFuture<MultiLinkInfo> requestNextPage() {
        final Iterator<MultiLinkInfoPage> it = pagesToRead.iterator();
        if (it.hasNext()) {
            // Checked only while pages remain, so once the last page is read the info is returned
            // whatever the count.
            if (failureCount.get() >= 5) {
                return Futures
                        .immediateFailedFuture(new BleCommunicationException("Device failed to change multi-link info page"));
            }
            final MultiLinkInfoPage page = it.next();
            // The wait runs on whichever thread completed the previous read, since every step uses
            // the direct executor.
            try {
                // Write the info page that we want to read; wait for read and continue (poll)
                // Sleep a bit between polling
                Thread.sleep(500L + (long) (Math.random() * 500));
            } catch (final Exception ignored) {
            }

            return Futures.transformAsync(gatt
                    .writeCharacteristic(MultiLinkUtils.MULTI_LINK_SERVICE_UUID,
                            MultiLinkUtils.MULTI_LINK_CHARACTERISTIC_UUID, new byte[] { page.getPageNumber() }),
                    ignored -> readChunk(), MoreExecutors.directExecutor());
        } else {
            return Futures.immediateFuture(getInfo());
        }
    }

    private ListenableFuture<MultiLinkInfo> retryAfterError(final BleCommunicationException e)
            throws BleCommunicationException {
        // pendingCount is incremented before the comparison, so from zero a restart happens at
        // values 1 to 4, at most four restarts, and only while started.get() is false.
        if (!started.get() && pendingCount.incrementAndGet() < 5) {
            return observeInfo();
        } else {
            throw e;
        }
    }

}
