/*
 * Presents one Multi-Link service to a BleSubscriber delegate as if it were a BLE GATT device with
 * a single service. getMultiLinkId maps service and characteristic UUID pairs to Multi-Link ids.
 * Writes go out through the communicator, and enabling notifications registers the service and
 * attaches a listener that hands received pages to the matching subscriptions. setDelegate must be
 * called before start, which gives the fixed service and characteristics to the delegate. The
 * mismatchDetected flag is set from the channel's reliability once registration completes, and it
 * changes what getMtu and isEnabled return.
 */
package multilink3;

import app.device5.Gdi;

import ble.BleSubscriber;
import ble.BleUuids;
import ble2.BleDevice;
import ble2.NotifyCallback;

import com.garmin.device.multilink.MultiLinkException;
import com.garmin.device.realtime.RealTimeDataType;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import com.google.common.util.concurrent.ListenableFuture;

import multilink.MultiLinkChannel;
import multilink.MultiLinkCommunicator;
import multilink.MultiLinkListener;
import gfdi.messaging.LogFormatter;
import realtime.RealTimeUuids;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide a legacy MultiLink BLE shim over a GDI handler implementation.
 */
public class LegacyMultiLinkShim implements BleDevice, MultiLinkHandler, MultiLinkSupport {

    public final String name;
    public final Logger logger;
    public final MultiLinkCommunicator communicator;
    public final UUID service;
    public final UUID[] characteristics;
    /**
     * Callback and id pairs added through setNotificationListener; page delivery iterates a
     * snapshot while other threads add or remove entries.
     */
    public final CopyOnWriteArraySet<Subscription> subscriptions;
    public BleSubscriber delegate;
    /**
     * Stays false until startNotifications runs for an enabled service; after that it holds the
     * reliability flag from the most recent registration.
     */
    public boolean mismatchDetected = false;

    public LegacyMultiLinkShim(MultiLinkCommunicator communicator, UUID service, UUID[] chars) {
        if (communicator == null) {
            throw new IllegalArgumentException("communicator is null");
        }
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }
        if (chars == null || chars.length == 0) {
            throw new IllegalArgumentException("chars is empty");
        }

        this.name = LogFormatter.format("ML#", "MultiLinkLegacyShim", this, communicator.getMacAddress());
        this.logger = LoggerFactory.getLogger(name);
        this.communicator = communicator;
        this.service = service;
        this.characteristics = chars;
        this.subscriptions = new CopyOnWriteArraySet<>();
    }

    @Override
    public int getMtu() {
        // The flag is passed to the communicator, and the result is scaled by 16 only when the
        // flag is set; for example, a reported size of 200 gives 3200 when set and 200 when not.
        int mtu = communicator.getMaxPacketSize(mismatchDetected);
        return (mismatchDetected) ? (mtu * 16) : mtu;
    }

    @Override
    public void disconnect() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    @Override
    public boolean requiresDelayedStart() {
        // A missing delegate counts as needing a delayed start, so
        // MultiLinkSubscriber.startHandler waits for the device connection instead of starting at
        // once.
        return (delegate == null) || delegate.needsHandshake();
    }

    @Override
    public void start(int multiLinkId) {
        // The id argument is not used; the delegate is initialized with the service and
        // characteristics given to the constructor, so setDelegate must have been called first.
        delegate.initialize(service, characteristics);
    }

    @Override
    public List<UUID> getServices() {
        return Collections.singletonList(service);
    }

    @Override
    public List<UUID> getCharacteristics(UUID service) {
        return this.service.equals(service) ? Arrays.asList(characteristics) : Collections.emptyList();
    }

    @Override
    public String getMacAddress() {
        return communicator.getMacAddress();
    }

    @Override
    public boolean isEnabled() {
        return mismatchDetected;
    }

    /**
     * Set the delegate subscriber that triggers all communication over this gatt.
     * 
     * @param subscriber the delegate subscriber
     */
    public void setDelegate(BleSubscriber subscriber) {
        this.delegate = subscriber;
    }

    @Override
    public void setNotificationListener(UUID service, UUID characteristic, NotifyCallback cb) {
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }
        if (characteristic == null) {
            throw new IllegalArgumentException("characteristic is null");
        }
        if (cb == null) {
            throw new IllegalArgumentException("callback is null");
        }

        // An unmapped pair is only logged: nothing is thrown and no subscription is kept. Adding
        // the same callback and id twice leaves one entry, because Subscription compares both
        // fields.
        Integer multiLinkId = getMultiLinkId(service, characteristic);
        if (multiLinkId == null) {
            logger.warn("service [" + service + "] and characteristic [" + characteristic + "] do not map to a valid" + " MultiLinkService");
        } else {
            subscriptions.add(new Subscription(cb, multiLinkId));
        }
    }

    @Override
    public void setConnectionListener(NotifyCallback cb) {
        // Removes every subscription whose callback equals the given one, across all ids; matches
        // are gathered first and then removed in one call.
        List<Subscription> toRemove = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.callback.equals(cb)) {
                toRemove.add(subscription);
            }
        }
        subscriptions.removeAll(toRemove);
    }

    @Override
    public ListenableFuture<byte[]> readCharacteristic(UUID service, UUID characteristic) {
        // Reads fail at once with an exception instead of a failed future.
        throw new UnsupportedOperationException("Read not supported over Multi-Link");
    }

    @Override
    public ListenableFuture<Void> writeCharacteristic(UUID service, UUID characteristic, byte[] value) {
        logger.warn("writeWithResponse not supported.  Falling back to standard write.");
        // Both write methods end in the same sendPayload call, so both kinds of write are sent the
        // same way.
        return writeDescriptor(service, characteristic, value);
    }

    @Override
    public ListenableFuture<Void> writeDescriptor(UUID service, UUID characteristic, byte[] value) {
        Integer multiLinkId = getMultiLinkId(service, characteristic);
        if (multiLinkId == null) {
            // An unmapped pair is passed to Futures.immediateFailedFuture as a MultiLinkException rather than thrown.
            return Futures.immediateFailedFuture(new MultiLinkException("service [" + service + "] and characteristic [" + characteristic + "] do not map to a valid"
                    + " MultiLinkService"));
        }
        return communicator.sendPayload(multiLinkId, value);
    }

    @Override
    public ListenableFuture<Void> setNotificationEnabled(UUID service, UUID characteristic, boolean enabled) {
        // A foreign service fails by exception, while a known service with an unmapped
        // characteristic fails through the returned future.
        if (!this.service.equals(service)) {
            throw new IllegalArgumentException("Unknown service UUID");
        }
        Integer multiLinkId = getMultiLinkId(service, characteristic);
        if (multiLinkId == null) {
            return Futures.immediateFailedFuture(new MultiLinkException("service [" + service + "] and characteristic [" + characteristic + "] do not map to a valid"
                    + " MultiLinkService"));
        }
        if (enabled) {
            // Whether a mismatch is allowed during registration depends on Gdi.initialized at the
            // moment notifications are enabled.
            boolean mismatchAllowed = Gdi.initialized;
            // When registration completes, startNotifications runs on the completing thread and
            // the future resolves to null; a registration failure passes through to the caller.
            return Futures.transform(communicator.registerService(multiLinkId, mismatchAllowed),
                    channel -> startNotifications(multiLinkId, service, characteristic, channel), MoreExecutors.directExecutor());
        }
        else {
            // Disabling closes the whole Multi-Link service for this id, not only one
            // characteristic.
            return communicator.closeService(multiLinkId);
        }
    }

    @Override
    public OutputStream openWriteStream(UUID service, UUID characteristic) {
        return new blestream.CharacteristicOutputStream(this, service, characteristic);
    }

    @Override
    public InputStream openReadStream(UUID service, UUID characteristic) throws IOException {
        return new blestream.CharacteristicInputStream(this, service, characteristic);
    }

    /**
     * The vendor service alias maps to id 1. The Real-Time service maps each characteristic
     * through its data type, giving null for an unknown characteristic. Any other service gives
     * null.
     */
    public final Integer getMultiLinkId(UUID service, UUID characteristic) {
        Integer multiLinkId = null;
        if (BleUuids.vendorUuidAlias.equals(service)) {
            // The GFDI vendor service is carried on Multi-Link service 1
            multiLinkId = 1;
        } else if (BleUuids.realTimeUuid.equals(service)) {
            RealTimeDataType type = RealTimeUuids.uuidToType.get(characteristic);
            if (type != null) {
                multiLinkId = type.multiLinkId;
            }
        }
        return multiLinkId;
    }

    private Void startNotifications(Integer multiLinkId, UUID service, UUID characteristic, MultiLinkChannel channel) {
        channel.setListener(new MultiLinkListener() {
            @Override
            public void onPageReceived(int pageId, byte[] payload) {
                // Every subscription for this id receives the payload, tagged with the service and
                // characteristic captured when notifications were enabled; the page id is not
                // passed on.
                for (Subscription s : subscriptions) {
                    if (s.multiLinkId.equals(multiLinkId)) {
                        s.callback.onCharacteristicChanged2(LegacyMultiLinkShim.this, service, characteristic, payload);
                    }
                }
            }

            @Override
            public void onPageRemoved(int pageId) {
            }
        });
        // This is set only after the listener is attached; from then on getMtu and isEnabled
        // follow this channel's reliability.
        mismatchDetected = channel.getInfo().isReliable();
        return null;
    }

    /**
     * Pairs a notification callback with the Multi-Link id it listens on; the set of subscriptions
     * relies on equals and hashCode using both fields.
     */
    public static class Subscription {

        public final NotifyCallback callback;
        public final Integer multiLinkId;

        public Subscription(NotifyCallback cb, Integer multiLinkId) {
            this.callback = cb;
            this.multiLinkId = multiLinkId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Subscription that = (Subscription) o;
            return Objects.equals(callback, that.callback) && Objects.equals(multiLinkId, that.multiLinkId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(callback, multiLinkId);
        }

    }
}
