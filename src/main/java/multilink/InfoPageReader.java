/*
 * Reads a set of Multi-Link info pages one at a time over notifications. observeInfo registers a
 * callback, then requestPage writes the link id and a page number and waits for handleResponse to
 * complete the request future held in pendingRead. Each parsed page is removed from pagesToRead
 * and the next is requested, until the set is empty and the shared result future is set. A request
 * that errors or gets no answer within one second is retried. Exhausted retries fail result, whose
 * listener then shuts the executor down.
 */
package multilink;

import com.garmin.device.ble.BleCommunicationException;
import com.garmin.device.multilink.MultiLinkInfo;
import com.garmin.device.multilink.MultiLinkInfoPage;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.AsyncFunction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import app.io.binary.ByteFormatter;

import ble2.BleDevice;
import ble2.NotifyCallback;

/**
 * Reads Multi-Link info pages by requesting each page and waiting for its notification.
 */
public class InfoPageReader extends MultiLinkInfoParser {

    public final BleDevice gatt;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    /**
     * Sent as the first byte of every page request and compared with the first byte of each
     * notification, so responses for other links are ignored.
     */
    public final byte linkId;

    /**
     * Holds the one request awaiting a notification; requestPage replaces it and handleResponse
     * takes and clears it atomically, so a response completes a request at most once.
     */
    public AtomicReference<SettableFuture<MultiLinkInfo>> pendingRead = new AtomicReference<>();
    /**
     * Completed once for the whole read, with the final info when no pages remain or with the
     * error when retries run out.
     */
    public SettableFuture<MultiLinkInfo> result = SettableFuture.create();

    public InfoPageReader(final BleDevice gatt, final UUID serviceUuid, final UUID characteristicUuid,
            final byte linkId, final Collection<MultiLinkInfoPage> initialPages) {
        super(gatt.getMacAddress(), initialPages);
        this.gatt = gatt;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.linkId = linkId;
    }

    @Override
    public ListenableFuture<MultiLinkInfo> observeInfo() {
        if (debugLogging) {
            logger.info("Start info page read");
        }
        // With nothing to read, no callback or executor is created.
        if (pagesToRead.isEmpty()) {
            return Futures.immediateFuture(getInfo());
        }
        // A fresh single-thread scheduler per read runs the timeouts, retries and chained steps
        // until result completes, successfully or not.
        final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        final NotifyCallback notifyCallback = (final BleDevice ignored, final UUID serviceUuid,
                final UUID characteristicUuid, final byte[] value) -> {
                    handleResponse(executorService, ignored, serviceUuid, characteristicUuid, value);
                };

        gatt.setNotificationListener(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, serviceUuid, notifyCallback);
        // Only the first page is requested here; handleResponse requests each following one after
        // the previous page arrives.
        requestPage(executorService, 5, pagesToRead.iterator().next());
        result.addListener(() -> cleanupListener(notifyCallback, executorService), MoreExecutors.directExecutor());
        return result;
    }

    public final ListenableFuture<MultiLinkInfo> requestPage(final ScheduledExecutorService executorService,
            final int retries, final MultiLinkInfoPage page) {
        byte[] writeValue = { linkId, page.getPageNumber() };
        final SettableFuture<MultiLinkInfo> resultFuture = SettableFuture.create();
        // Set before the write so that a quick notification still finds this request's future.
        pendingRead.set(resultFuture);
        if (debugLogging) {
            logger.debug("Requesting info page " + page);
        }
        final FluentFuture<Void> requestFuture =
                FluentFuture.from(gatt.writeDescriptor(MultiLinkUtils.MULTI_LINK_SERVICE_UUID,
                        characteristicUuid, writeValue));
        AsyncFunction<Exception, MultiLinkInfo> retryHandler = e -> retryOnFailure(retries, page, executorService, e);
        // Waits for the write, then for the notification to complete resultFuture, within one
        // second. Starting at 5, retries counts down to 0, so a page gets at most six attempts.
        return requestFuture
                .transformAsync(ignored -> resultFuture, executorService)
                .withTimeout(1, TimeUnit.SECONDS, executorService)
                .catchingAsync(BleCommunicationException.class, retryHandler, executorService)
                .catchingAsync(TimeoutException.class, retryHandler, executorService);
    }

    private void cleanupListener(final NotifyCallback callback, final ScheduledExecutorService executorService) {
        if (debugLogging) {
            logger.debug("Cleanup info page listener");
        }
        gatt.setConnectionListener(callback);
        executorService.shutdown();
    }

    private void handleResponse(final ScheduledExecutorService executorService, final BleDevice ignored,
            final UUID serviceUuid, final UUID characteristicUuid, final byte[] value) {
        final SettableFuture<MultiLinkInfo> resultFuture = pendingRead.getAndSet(null);
        // A null or empty value passes this filter so that it is reported as a failure below.
        if (resultFuture != null && MultiLinkUtils.MULTI_LINK_SERVICE_UUID.equals(serviceUuid) && this.serviceUuid.equals(characteristicUuid)
                && (value == null || value.length < 1 || value[0] == linkId)) {
            // A value needs the link id byte plus at least two more; a two-byte value fails the
            // request, which leads to a retry.
            if (value == null || value.length <= 2) {
                if (debugLogging) {
                    logger.warn("Device failed to change multi-link info page");
                }
                resultFuture.setException(new BleCommunicationException("Device failed to change multi-link info page"));
            } else {
                final byte[] data = Arrays.copyOfRange(value, 1, value.length);
                final MultiLinkInfoPage infoPage = parsePage(data);
                if (infoPage != null) {
                    pagesToRead.remove(infoPage);
                    // The request future gets the info so far, and the next page starts with a
                    // fresh budget of 5 retries.
                    resultFuture.set(getInfo());
                    final Iterator<MultiLinkInfoPage> it = pagesToRead.iterator();
                    if (it.hasNext()) {
                        requestPage(executorService, 5, it.next());
                    } else {
                        if (debugLogging) {
                            logger.info("Info page reads complete");
                        }
                        result.set(getInfo());
                    }
                } else {
                    logger.warn("Device failed to provide valid multi-link info page: " + ByteFormatter.toHexString(value));
                    resultFuture.setException(new BleCommunicationException("Device failed to provide valid multi-link info page"));
                }
            }
        }
    }

    private ListenableFuture<MultiLinkInfo> retryOnFailure(final int retries, final MultiLinkInfoPage page,
            final ScheduledExecutorService executorService, final Exception e) throws Exception {
        // Once started.get() is true or the count reaches zero, the error fails the whole read and
        // is rethrown so the chained future fails too.
        if (!started.get() && retries != 0) {
            logger.warn("Remaining retries " + (retries - 1) + " for page " + page);
            return requestPage(executorService, retries - 1, page);
        }
        logger.warn(e.getMessage(), e);
        result.setException(e);
        throw e;
    }

}
