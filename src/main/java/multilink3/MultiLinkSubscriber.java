/*
 * Sets up Multi-Link over one BLE device and starts a handler for each service that the
 * configuration asks for and the device reports. initialize creates the communicator, starts an
 * asynchronous info query and opens the device channel. When the query succeeds, the supported
 * services are recorded per MAC address in activeServices and startHandlers builds the handlers.
 * Service 1 is served by a GFDI shim, all Real-Time ids share a single shim, and other ids come
 * from HandlerRegistry. stop reverses this: it removes the MAC entry, closes the communicator,
 * disconnects every handler and then disconnects the device channel.
 */
package multilink3;

import android.content.Context;

import app.device2.DeviceManager;
import app.device5.ClientConfiguration;
import app.device5.ConnectedDeviceRegistry;
import app.device5.Gdi;
import app.legacy.connection.ConnectionFailureEvent;
import app.legacy.connection.DeviceConnectedEvent;
import app.legacy.connection.DeviceConnectionCallback;
import app.legacy.connection.DeviceConnectionManager;
import app.legacy.connection.DisconnectionEvent;

import ble.BleSubscriber;
import ble.BleUuids;
import ble.SubscriberRegistry;
import ble2.BleDevice;

import com.garmin.android.gfdi.framework.GfdiServiceSubscriber;
import com.garmin.device.multilink.MultiLinkInfo;
import com.garmin.device.multilink.MultiLinkService;
import com.garmin.device.realtime.RealTimeDataType;
import com.garmin.gfdi.GfdiDevice;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import com.google.common.util.concurrent.FutureCallback;

import multilink.MultiLinkCommunicator;
import gfdi.messaging.LogFormatter;
import multilink2.MultiLinkUtils;
import realtime.RealTimeUuids;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Subscriber providing support for GFDI, Real-Time and registered handlers over Multi-Link. */
public class MultiLinkSubscriber implements BleSubscriber {

    /**
     * Shared by all instances and keyed by MAC address; an entry is added when a device's info
     * query succeeds and removed in stop.
     */
    public static final ConcurrentHashMap<String, Collection<MultiLinkService>> activeServices = new ConcurrentHashMap<>();

    public static class SubscriberFactory implements BleSubscriber.SubscriberFactory {

        @Override
        public BleSubscriber create2(Context context, ClientConfiguration config, BleDevice gatt) {
            return new MultiLinkSubscriber(context, gatt, config);
        }
    }

    public final Logger logger;
    public final Context context;
    public final BleDevice gatt;
    public final ClientConfiguration config;
    public MultiLinkCommunicator communicator;
    public DeviceManager channel;
    /**
     * Applied to each delegate that is a GfdiServiceSubscriber when createMultiLinkHandler builds
     * a shim; changing it later does not reach shims already built.
     */
    public GfdiDevice.GuidMismatchCheck guidMismatchCheck = GfdiDevice.GuidMismatchCheck.NOTIFY_MISMATCH;

    /**
     * Filled by startHandlers and walked by stop; entries are never removed from it.
     */
    public final CopyOnWriteArrayList<MultiLinkHandler> handlers = new CopyOnWriteArrayList<>();

    public MultiLinkSubscriber(Context context, BleDevice gatt, ClientConfiguration config) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (gatt == null) {
            throw new IllegalArgumentException("gatt is null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }

        this.logger = LoggerFactory.getLogger(LogFormatter.format("GDI#", "MultiLinkSubscriber", this, gatt.getMacAddress()));
        // The application context is stored rather than the context passed in.
        this.context = context.getApplicationContext();
        this.gatt = gatt;
        this.config = config;
    }

    @Override
    public boolean initialize(UUID chr, UUID[] chars) {
        // Create and initialize Multi-Link
        communicator = new MultiLinkCommunicator(gatt, config.getAppUuid());
        // The callback runs on the thread that completes the query. If the query is already
        // complete, it runs inside addCallback itself, which is before channel is assigned below.
        Futures.addCallback(communicator.queryInfo(chars), new FutureCallback<MultiLinkInfo>() {

            @Override
            public void onSuccess(MultiLinkInfo info) {
                logger.info("MLInfo:" + info);

                // channel can still be null here for that reason; the communicator is then not
                // registered with the device channel, but handlers are still started.
                if (channel != null) {
                    channel.registerService(MultiLinkCommunicator.class, communicator);
                }

                activeServices.put(gatt.getMacAddress(), info.getSupportedServices());
                // Start all services
                startHandlers(communicator, info);
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure no handlers are started and activeServices gets no entry for this
                // device.
                logger.error("Failed to start Multi-Link channel", t);
            }
        }, MoreExecutors.directExecutor());

        // Create device channel
        channel = DeviceManager.getOrCreate(this.context, gatt.getMacAddress(), 1);
        // The return value depends only on whether a device channel could be obtained, not on the
        // outcome of the info query.
        if (channel == null) {
            return false;
        }
        else {
            channel.setDeviceFlag(true);
            return true;
        }
    }

    @Override
    public void stop() {
        // Each teardown step is guarded on its own, so stop also works after a partial initialize.
        activeServices.remove(gatt.getMacAddress());

        if (communicator != null) {
            communicator.close();
            communicator = null;
        }

        // A handler that throws is logged and the loop carries on, so one failing handler does not
        // keep the others or the channel from being torn down.
        for (MultiLinkHandler handler : handlers) {
            try {
                handler.disconnect();
            } catch (Exception e) {
                logger.error("Failed to disconnect handler", e);
            }
        }

        // The field is cleared before disconnecting, so an info callback that arrives later finds
        // it null and skips registering the communicator.
        DeviceManager channelRef = channel;
        channel = null;

        if (channelRef != null) {
            channelRef.disconnect();
            ((ConnectedDeviceRegistry) Gdi.getInstance(this.context).getDeviceRegistry()).unregister(gatt.getMacAddress());
        }
    }

    @Override
    public boolean needsHandshake() {
        // This subscriber starts without waiting for a GFDI handshake.
        return false;
    }

    public final MultiLinkHandler createHandler(MultiLinkCommunicator communicator, int multiLinkId) {
        // Returns null when no factory is registered for the id; startHandlers then logs the id
        // and skips it.
        return HandlerRegistry.create(this.context, multiLinkId, communicator);
    }

    public final MultiLinkHandler createGfdiHandler(MultiLinkCommunicator communicator, MultiLinkInfo info) {
        // Check if device uses dedicated GFDI service
        Set<UUID> dedicatedServices = new HashSet<>(gatt.getServices());
        // Keeps only the dedicated GFDI UUIDs the device actually exposes; for example, if the
        // device offers A and B and the configuration lists B and C, the set becomes {B} and GFDI
        // over Multi-Link is turned off.
        dedicatedServices.retainAll(config.getDedicatedGfdiUuids());
        if (!dedicatedServices.isEmpty()) {
            UUID dedicatedService = dedicatedServices.iterator().next();
            this.logger.info("Device has dedicated GFDI service for " + dedicatedService + ". Disabling GFDI over Multi-Link");
            return null;
        }

        // Start using Multi-Link as the GFDI vendor service
        UUID[] chars = {BleUuids.deviceInfoUuid, BleUuids.notificationUuid};
        // Service 1 is presented to the GFDI subscriber under the vendor service alias, with the
        // device information and notification characteristics.
        return createMultiLinkHandler(communicator, BleUuids.vendorUuidAlias, chars);
    }

    public final MultiLinkHandler createMultiLinkHandler(MultiLinkCommunicator communicator, 
                    UUID service, UUID[] characteristics) {
        LegacyMultiLinkShim shim = new LegacyMultiLinkShim(communicator, service, characteristics);
        // SubscriberRegistry chooses the delegate by service UUID and receives the shim as its
        // device, so all of the delegate's GATT traffic goes through the shim.
        BleSubscriber delegate = SubscriberRegistry.createSubscriber(context, service, config, shim);
        if (delegate != null) {
            if (delegate instanceof GfdiServiceSubscriber) {
                ((GfdiServiceSubscriber) delegate).setGuidMismatchCheck(guidMismatchCheck);
            }
            shim.setDelegate(delegate);
            return shim;
        } else {
            // Without a delegate, the shim is dropped and the caller gets null.
            return null;
        }
    }

    /**
     * Returns null when the device exposes the Real-Time service directly, so that service is not
     * also served over Multi-Link; otherwise the collected types become the shim's
     * characteristics.
     */
    public final MultiLinkHandler createRealTimeHandler(MultiLinkCommunicator communicator, Collection<RealTimeDataType> types) {
        // Check if device uses dedicated Real-Time service
        if (gatt.getServices().contains(BleUuids.realTimeUuid)) {
            this.logger.debug("Device has dedicated Real-Time service. Disabling Real-Time over Multi-Link");
            return null;
        }

        // Start using Multi-Link as the Real-Time vendor service
        return createMultiLinkHandler(communicator, BleUuids.realTimeUuid, MultiLinkUtils.mapToUuids(types).toArray(new UUID[]{}));
    }

    public final void startHandlers(MultiLinkCommunicator communicator, MultiLinkInfo info) {
        List<RealTimeDataType> realTime = new ArrayList<>();

        List<Integer> deviceMlIds = info.getSupportedServiceIds();
        // Each configured id is checked against the ids the device reports. A null id or an
        // unsupported id is skipped, and a null device list skips every id. For example, if the
        // configured ids are 1, 7 and one Real-Time id, and the device reports 1 and that
        // Real-Time id, then 7 is skipped, 1 gets the GFDI handler and the Real-Time id is kept
        // for the shared shim.
        for (Integer multiLinkId : MultiLinkUtils.collectMultiLinkIds(config)) {
            if (multiLinkId == null) {
                continue;
            }

            if (deviceMlIds == null || !deviceMlIds.contains(multiLinkId)) {
                this.logger.trace("Device does not support " + multiLinkId);
                continue;
            }

            // Defer Real-Time start until all IDs are collected
            RealTimeDataType dataType = RealTimeUuids.idToType.get(multiLinkId);
            // Real-Time ids are only collected here, because one shim built after the loop serves
            // all of them.
            if (dataType != null) {
                realTime.add(dataType);
            } else {
                MultiLinkHandler handler;
                // Multi-Link service 1 carries GFDI
                if (1 == multiLinkId.intValue()) {
                    // A null result from either branch is logged and skipped, so handlers holds
                    // only non-null handlers.
                    handler = createGfdiHandler(communicator, info);
                } else {
                    handler = createHandler(communicator, multiLinkId);
                }

                if (handler == null) {
                    this.logger.info("No Multi-Link handler for " + multiLinkId);
                    continue;
                }

                handlers.add(handler);
                startHandler(handler, multiLinkId);
            }
        }

        if (realTime.size() > 0) {
            MultiLinkHandler handler = createRealTimeHandler(communicator, realTime);
            if (handler != null) {
                handlers.add(handler);
                // The shared Real-Time shim is started with the id of the first collected type. It
                // does not go through startHandler, so it starts at once whatever
                // requiresDelayedStart returns.
                handler.start(realTime.iterator().next().multiLinkId);
            }
        }
    }

    /**
     * When the start is delayed, it waits for a connection event that carries this device's MAC
     * address; events for other devices are ignored.
     */
    public final void startHandler(MultiLinkHandler handler, int multiLinkId) {
        if (handler.requiresDelayedStart()) {
            final String macAddress = gatt.getMacAddress();
            DeviceConnectionManager connectionManager = Gdi.getInstance().getEngine();

            this.logger.trace("Delaying start of handler for service " + multiLinkId + " until handshake completes");
            connectionManager.addCallback(new DeviceConnectionCallback() {

                @Override
                public void onDeviceConnected(DeviceConnectedEvent event) {
                    if (!macAddress.equals(event.getProfile().getMacAddress())) {
                        return;
                    }

                    logger.trace("Initializing delayed handler for service " + multiLinkId);
                    // The callback stays registered after this start and is removed only when a
                    // connection failure or disconnection arrives for the same device, so each
                    // later connection event for this MAC calls start again.
                    handler.start(multiLinkId);
                }

                @Override
                public void onDeviceConnectingFailure(ConnectionFailureEvent event) {
                    if (!macAddress.equals(event.getMacAddress())) {
                        return;
                    }
                    connectionManager.removeCallback(this);
                }

                @Override
                public void onDeviceDisconnected(DisconnectionEvent event) {
                    if (!macAddress.equals(event.getProfile().getMacAddress())) {
                        return;
                    }
                    connectionManager.removeCallback(this);
                }
            });
        } else {
            handler.start(multiLinkId);
        }
    }

}
