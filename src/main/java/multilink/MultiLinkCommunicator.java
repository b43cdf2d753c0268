/*
 * Manages multi-link channels over one BLE device. queryInfoForPages must succeed first, because
 * its success callback picks the data characteristic, creates the command writer and the
 * CollectionEntity used for register and close requests, and creates the reliable helper when the
 * native reliable layer loads. registerService then opens one channel per service id and stores
 * the resulting agent in two maps, one keyed by handle and one by service id; both maps and the
 * pending-registration map are guarded by lock. Incoming notifications reach onData, are split
 * into a handle byte and a payload, and are passed through dispatchData to the matching agent.
 * Packets for unknown handles are held briefly while any registration is pending, and handle-lost
 * or handle-closed events remove agents from both maps.
 */
package multilink;

import android.os.SystemClock;

import com.garmin.device.multilink.MultiLinkException;
import com.garmin.device.multilink.MultiLinkInfo;
import com.garmin.device.multilink.MultiLinkInfoPage;
import com.garmin.device.multilink.MultiLinkServiceAgentImpl;
import com.garmin.device.multilink.reliable.MLRConnectionHelper;
import com.garmin.device.multilink.reliable.MLRInitializer;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import header.AndroidStorage;
import geomath.Companion;
import header.LandForecastDetails;
import header.ServiceModule;

import app.io.binary.ByteArrayDataSource;

import ble2.BleDevice;
import ble2.NotifyCallback;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MultiLinkCommunicator implements Closeable, AndroidStorage {
    /**
     * Agents keyed by the handle the device assigned, which is what dispatchData looks up for each
     * incoming packet; this map is kept in step with servicesById under lock.
     */
    private final HashMap<Integer, MultiLinkServiceAgentImpl> registeredServices = new HashMap();
    /**
     * Per-handle buffers for data that arrives before its registration completes; an entry is
     * removed and handed to the new agent when a registration for that handle succeeds.
     */
    private final HashMap<Integer, PendingPackets> pendingPackets = new HashMap();
    /**
     * Holds one future per service id while its registration is in flight, so repeated
     * registerService calls for the same id share a single device request.
     */
    private final HashMap<Integer, ListenableFuture<MultiLinkChannel>> pendingRegistrations = new HashMap();
    /**
     * Handed to the reliable helper so that the payloads it reassembles come back through
     * dispatchData like unreliable ones.
     */
    private final BiConsumer<Integer, byte[]> handleDataCallback = (handle, data) -> dispatchData(handle, data);
    private final BleDevice gatt;
    private final long timeout;
    /**
     * Guards registeredServices, servicesById, pendingPackets and pendingRegistrations; the future
     * callbacks that update these maps take the same lock.
     */
    private final Object lock = new byte[0];
    /**
     * Null until queryInfoForPages succeeds; registerService, closeHandle and closeAllHandles call
     * into it directly, so they depend on that query having completed first.
     */
    private CollectionEntity multiLinkService;
    /**
     * Null until the info query succeeds, and while it is null onData accepts notifications from
     * any characteristic.
     */
    private UUID dataCharacteristicUuid;
    private MultiLinkWriter commandWriter;
    private final Logger logger;
    private final NotifyCallback characteristicListener = (device, serviceUuid, characteristicUuid, data) -> onData(device, serviceUuid, characteristicUuid, data);
    private MultiLinkInfo info = null;
    private final HashMap<Integer, MultiLinkServiceAgentImpl> servicesById = new HashMap();
    /**
     * Null when the native reliable layer did not load; registrations then never request
     * reliability, and onData dispatches packets itself.
     */
    private MLRConnectionHelper reliableHelper;
    /**
     * Static, so it applies to every instance: when false, info queries always use the polling
     * reader.
     */
    public static boolean useRegistrationService = true;

    /**
     * Throws IllegalArgumentException for a null gatt; the timeout is later passed to each
     * CollectionEntity and to each registration task.
     */
    public MultiLinkCommunicator(BleDevice gatt, long timeout) {
        if (gatt != null) {
            this.logger = LoggerFactory.getLogger(MultiLinkUtils.buildLogTag("MultiLinkCommunicator", this, gatt.getMacAddress()));
            this.gatt = gatt;
            this.timeout = timeout;
        } else {
            throw new IllegalArgumentException("gatt is null");
        }
    }

    /**
     * Logs the close reply's status and maps it to Void, so that closeHandle can return a
     * ListenableFuture<Void>.
     */
    private Void logCloseStatus(int handle, ServiceModule result) {
        String statusAsString = ServiceModule.statusToString(result.getStatus());
        this.logger.debug("Close handle [{}] returned status: [{}]", Integer.valueOf(handle), statusAsString);
        return null;
    }

    /**
     * Uses the registration-service reader only when the registration reported a packet size of at
     * least 1 and useRegistrationService is set; for example, a packetSize of 0 falls back to the
     * polling reader whatever the flag says.
     */
    private ListenableFuture<MultiLinkInfo> createInfoQuery(Collection<MultiLinkInfoPage> pages, RegisterCharacteristicTask.RegisteredCharacteristic registered) {
        MultiLinkInfoParser infoReader;
        if (registered.packetSize >= 1 && useRegistrationService) {
            this.logger.trace("Using RegistrationService for info query");
            infoReader = new InfoPageReader(this.gatt, registered.serviceUuid, registered.characteristicUuid, registered.handle, pages);
        } else {
            this.logger.trace("Using legacy characteristic for info query");
            infoReader = new PollingInfoPageReader(this.gatt, pages);
        }

        return infoReader.observeInfo();
    }

    /**
     * Fails only when the SUPPORTED_PROTOCOLS page was requested and the device listed no
     * services; if that page was not requested, an empty list passes.
     */
    private ListenableFuture<MultiLinkInfo> checkSupportedServices(Collection<MultiLinkInfoPage> pages, MultiLinkInfo info) {
        this.logger.trace("Available multi-link services: {}", info.getSupportedServices());
        return pages.contains(MultiLinkInfoPage.SUPPORTED_PROTOCOLS) && info.getSupportedServices().isEmpty() ? Futures.immediateFailedFuture(new MultiLinkException("No supported services.")) : Futures.immediateFuture(info);
    }

    /**
     * Returns the registered agent for the id if there is one, otherwise the in-flight future,
     * otherwise starts a new registration. The lookups and the insertion of the new SettableFuture
     * sit in one locked block, so two concurrent callers for the same id get the same future.
     */
    public ListenableFuture<MultiLinkChannel> registerService(final int serviceId, boolean requestReliable) {
        ListenableFuture pendingRegager;
        synchronized(this.lock) {
            for (MultiLinkServiceAgentImpl agent : this.registeredServices.values()) {
                if (agent.getInfo().getServiceId() == serviceId) {
                    return Futures.immediateFuture(agent);
                }
            }

            pendingRegager = (ListenableFuture)this.pendingRegistrations.get(serviceId);
            if (pendingRegager != null) {
                return pendingRegager;
            }

            pendingRegager = SettableFuture.create();
            this.pendingRegistrations.put(serviceId, pendingRegager);
        }

        this.logger.debug("Registering Multi-Link service: {} requestReliable: {}", serviceId, requestReliable);
        final SettableFuture<MultiLinkChannel> future = (SettableFuture)pendingRegager;
        // Flag value 2 asks for reliable mode; it is sent only when the caller asked for it and a
        // reliable helper exists, otherwise the flags are 0.
        int flags = requestReliable && this.reliableHelper != null ? 2 : 0;
        Futures.addCallback(this.multiLinkService.register(serviceId, flags), new FutureCallback<LandForecastDetails>() {
            @Override
            public void onSuccess(@NullableDecl LandForecastDetails result) {
                if (result != null && result.getStatus() == 0) {
                    MultiLinkServiceAgentImpl agent;
                    // The reply decides reliability, and the helper is set up only for handles the
                    // device reports as reliable. A nonzero return closes the handle again and
                    // fails the registration through onFailure, which also clears the pending
                    // entry.
                    if (MultiLinkCommunicator.this.reliableHelper != null && result.isReliable()) {
                        int ret = MultiLinkCommunicator.this.reliableHelper.onOpenHandle(result.getHandle(), serviceId, MultiLinkCommunicator.this.gatt.getMtu());
                        if (ret != 0) {
                            MultiLinkCommunicator.this.closeHandle(serviceId, result.getHandle());
                            this.onFailure(new MultiLinkException("onOpenHandle failed: " + ret));
                            return;
                        }
                    }

                    ServiceInfo serviceInfo = new ServiceInfo(serviceId, result.isReliable(), result.getPacketSize(), result.getHandle());
                    synchronized(MultiLinkCommunicator.this.lock) {
                        List<byte[]> pendingPacketList = null;
                        // Takes over packets that arrived on this handle before the agent existed
                        // so the agent receives them; getPackets yields null if the buffer is
                        // older than 3 seconds.
                        PendingPackets pendingPackets = (PendingPackets)MultiLinkCommunicator.this.pendingPackets.remove(result.getHandle());
                        if (pendingPackets != null) {
                            pendingPacketList = pendingPackets.getPackets();
                        }

                        agent = new MultiLinkServiceAgentImpl(MultiLinkCommunicator.this.gatt.getMacAddress(), serviceInfo, MultiLinkCommunicator.this, MultiLinkCommunicator.this.commandWriter, MultiLinkCommunicator.this.reliableHelper, pendingPacketList);
                        // Both maps and the pending entry change in one locked block, so
                        // dispatchData sees either the pending registration or the registered
                        // agent, with no moment where neither is present.
                        MultiLinkCommunicator.this.registeredServices.put(result.getHandle(), agent);
                        MultiLinkCommunicator.this.servicesById.put(serviceId, agent);
                        MultiLinkCommunicator.this.pendingRegistrations.remove(serviceId);
                    }

                    // The future is completed outside the lock, so listeners that run inline on
                    // set do not run while holding it.
                    future.set(agent);
                    MultiLinkCommunicator.this.logger.debug("Multi-Link service {} communicating on handle {}, isReliable: {}", new Object[]{serviceId, result.getHandle(), result.isReliable()});
                } else {
                    synchronized(MultiLinkCommunicator.this.lock) {
                        MultiLinkCommunicator.this.pendingRegistrations.remove(serviceId);
                    }

                    // A null reply is reported as status -1.
                    int statusCode = result != null ? result.getStatus() : -1;
                    MultiLinkCommunicator.this.logger.debug("Registration for {} failed: {}", serviceId, statusCode);
                    String statusAsString = LandForecastDetails.statusToString(statusCode);
                    future.setException(new MultiLinkException("Register returned a bad status: " + statusAsString));
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                synchronized(MultiLinkCommunicator.this.lock) {
                    MultiLinkCommunicator.this.pendingRegistrations.remove(serviceId);
                }

                future.setException(throwable);
            }
        }, MoreExecutors.directExecutor());
        return future;
    }

    /**
     * Clears the local maps at once, before the device answers; the device's close-all result is
     * only logged and a failure is ignored. Pending registrations and buffered packets are left
     * untouched.
     */
    public void closeAllHandles() {
        synchronized(this.lock) {
            this.registeredServices.clear();
            this.servicesById.clear();
        }

        Futures.addCallback(this.multiLinkService.closeAll(), new FutureCallback<Companion>() {
            @Override
            public void onSuccess(Companion result) {
                if (result != null) {
                    MultiLinkCommunicator.this.logger.debug("Closed all ML handles with status {}", result.getStatus());
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        }, MoreExecutors.directExecutor());
    }

    public ListenableFuture<MultiLinkInfo> queryInfo(UUID[] characteristics) {
        return this.queryInfoForPages(characteristics, Arrays.asList(MultiLinkInfoPage.values()));
    }

    public ListenableFuture<MultiLinkInfo> queryInfoForPages(UUID[] characteristics, Collection<MultiLinkInfoPage> pages) {
        // Chains three steps: register a data characteristic, read the requested info pages
        // through it, then check the service list. Any failure fails the returned future, and the
        // success callback below does not run.
        final ListenableFuture<RegisterCharacteristicTask.RegisteredCharacteristic> registration = (new RegisterCharacteristicTask(this.gatt, this.timeout)).registerCharacteristics(characteristics);
        ListenableFuture<MultiLinkInfo> infoFuture = Futures.transformAsync(Futures.transformAsync(registration, (registered) -> createInfoQuery(pages, registered), MoreExecutors.directExecutor()), (info) -> checkSupportedServices(pages, info), MoreExecutors.directExecutor());
        Futures.addCallback(infoFuture, new FutureCallback<MultiLinkInfo>() {
            @Override
            public void onSuccess(@NullableDecl MultiLinkInfo info) {
                MultiLinkCommunicator.this.info = info;
                // getUnchecked does not block here, because infoFuture can only succeed after
                // registration has succeeded.
                RegisterCharacteristicTask.RegisteredCharacteristic registered = (RegisterCharacteristicTask.RegisteredCharacteristic)Futures.getUnchecked(registration);
                // The registered serviceUuid is the data characteristic that notifications arrive
                // on, since registerCharacteristics passes the data UUID in that position;
                // characteristicUuid is the one commands are written to.
                MultiLinkCommunicator.this.dataCharacteristicUuid = registered.serviceUuid;
                MultiLinkCommunicator.this.gatt.setNotificationListener(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, registered.serviceUuid, MultiLinkCommunicator.this.characteristicListener);
                MultiLinkCommunicator.this.logger.debug("Multi-Link registered on characteristic {}", registered);
                MultiLinkCommunicator.this.multiLinkService = new CollectionEntity(MultiLinkCommunicator.this.gatt, registered.serviceUuid, registered.characteristicUuid, MultiLinkCommunicator.this.timeout);
                MultiLinkCommunicator.this.multiLinkService.setListener(MultiLinkCommunicator.this);
                MultiLinkCommunicator.this.commandWriter = new MultiLinkWriter(MultiLinkCommunicator.this.gatt, registered.characteristicUuid);
                MultiLinkCommunicator.this.commandWriter.start();
                // Reliable support depends on the native layer loading; when it does not load,
                // reliableHelper is reset to null so later registrations open unreliable channels.
                MLRInitializer.initialize(MLRInitializer.isDebug());
                if (MLRInitializer.isLoaded()) {
                    MultiLinkCommunicator.this.reliableHelper = new MLRConnectionHelper(MultiLinkCommunicator.this.commandWriter, MultiLinkCommunicator.this.gatt.getMacAddress(), this.hashCode(), MultiLinkCommunicator.this.handleDataCallback);
                } else {
                    MultiLinkCommunicator.this.logger.warn("MLRInitializer not setup. Reliable multilink unsupported");
                    MultiLinkCommunicator.this.reliableHelper = null;
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        }, MoreExecutors.directExecutor());
        return infoFuture;
    }

    @Deprecated
    public ListenableFuture<Void> sendPayload(Integer serviceId, byte[] payload) {
        return this.writePayload(serviceId, payload);
    }

    /**
     * Looks the agent up by service id. A null or empty payload throws at once, while an
     * unregistered id returns a failed future holding an IOException instead of throwing.
     */
    @Deprecated
    public ListenableFuture<Void> writePayload(Integer serviceId, byte[] payload) {
        if (payload != null && payload.length != 0) {
            MultiLinkServiceAgentImpl service;
            synchronized(this.lock) {
                service = (MultiLinkServiceAgentImpl)this.servicesById.get(serviceId);
            }

            return (ListenableFuture)(service == null ? Futures.immediateFailedFuture(new IOException("Service [" + serviceId + "] not registered")) : service.legacyWrite(new ByteArrayDataSource(payload)));
        } else {
            throw new IllegalArgumentException("payload is invalid");
        }
    }

    /**
     * Shuts down the CollectionEntity, the command writer and the reliable helper, skipping each
     * one that was never created because the info query did not succeed.
     */
    @Override
    public void close() {
        this.gatt.setConnectionListener(this.characteristicListener);
        if (this.multiLinkService != null) {
            this.multiLinkService.close();
        }

        if (this.commandWriter != null) {
            this.commandWriter.close();
        }

        if (this.reliableHelper != null) {
            this.reliableHelper.close();
        }

    }

    /**
     * Drops the handle and the service id locally before the device replies, so data for that
     * handle no longer reaches an agent even if the close fails later.
     */
    public ListenableFuture<Void> closeHandle(int service, int handle) {
        synchronized(this.lock) {
            this.registeredServices.remove(handle);
            this.servicesById.remove(service);
        }

        return Futures.transform(this.multiLinkService.closeHandle(service, handle), (result) -> logCloseStatus(handle, result), MoreExecutors.directExecutor());
    }

    /**
     * Releases the agent before closing its handle; an unknown id logs a warning and returns an
     * already completed future instead of failing.
     */
    @Deprecated
    public ListenableFuture<Void> closeService(Integer service) {
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        } else {
            MultiLinkServiceAgentImpl serviceAgent;
            synchronized(this.lock) {
                serviceAgent = (MultiLinkServiceAgentImpl)this.servicesById.get(service);
            }

            if (serviceAgent == null) {
                this.logger.warn("Closing unregistered handled");
                return Futures.immediateFuture(null);
            } else {
                serviceAgent.release();
                return this.closeHandle(serviceAgent.getInfo().getServiceId(), serviceAgent.getInfo().getHandle());
            }
        }
    }

    /**
     * Subtracts the per-packet header from the MTU: one byte for unreliable packets, which matches
     * the handle byte onData strips, and two for reliable ones. With an MTU of 23 this gives 22 or
     * 21 bytes.
     */
    public int getMaxPacketSize(boolean isReliable) {
        return isReliable ? this.gatt.getMtu() - 2 : this.gatt.getMtu() - 1;
    }

    public String getMacAddress() {
        return this.gatt.getMacAddress();
    }

    /**
     * Removes the agent from both maps under the lock and then releases it outside the lock; an
     * unknown handle does nothing.
     */
    public final void removeService(int handle) {
        MultiLinkServiceAgentImpl serviceAgent = null;
        synchronized(this.lock) {
            serviceAgent = (MultiLinkServiceAgentImpl)this.registeredServices.remove(handle);
            if (serviceAgent != null) {
                this.servicesById.remove(serviceAgent.getInfo().getServiceId());
            }
        }

        if (serviceAgent != null) {
            serviceAgent.release();
        }

    }

    /**
     * Called through the listener that queryInfoForPages registers on the CollectionEntity; lost
     * and closed handles are treated the same way.
     */
    @Override
    public void onHandleLost(int handle) {
        this.removeService(handle);
    }

    @Override
    public void onHandleClosed(int handle) {
        this.removeService(handle);
    }

    /**
     * A packet needs at least a handle byte and one payload byte. Masking keeps the handle in 0 to
     * 255, so a first byte of -56 reads as handle 200. Without reliability the handle byte is
     * stripped here, so {5, 10, 20} delivers {10, 20} to handle 5.
     */
    public final void onData(BleDevice gatt, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        if (this.dataCharacteristicUuid == null || this.dataCharacteristicUuid.equals(characteristicUuid)) {
            if (data != null && data.length >= 2) {
                // The first byte is the multi-link handle; handle 0 is not a service channel
                int handle = data[0] & 255;
                if (handle == 0) {
                    return;
                }

                // In reliable mode the whole packet, including the handle byte, goes to the
                // helper, which passes payloads back through handleDataCallback.
                if (this.reliableHelper != null) {
                    this.reliableHelper.receiveRawPacket(data);
                } else {
                    this.dispatchData(handle, Arrays.copyOfRange(data, 1, data.length));
                }

            } else {
                this.logger.warn("Multi-link data packet is too small");
            }
        }
    }

    /**
     * When no agent owns the handle, the data is buffered only if some registration for any
     * service id is pending, since the new handle is unknown until the reply arrives; otherwise
     * the data is dropped with a trace log. Delivery to an agent happens outside the lock.
     */
    public final void dispatchData(int handle, byte[] data) {
        MultiLinkServiceAgentImpl service;
        synchronized(this.lock) {
            service = (MultiLinkServiceAgentImpl)this.registeredServices.get(handle);
            if (service == null) {
                if (!this.pendingRegistrations.isEmpty()) {
                    PendingPackets packets = (PendingPackets)this.pendingPackets.get(handle);
                    if (packets == null) {
                        packets = new PendingPackets();
                        this.pendingPackets.put(handle, packets);
                    }

                    packets.addPacket(data);
                    return;
                }

                this.logger.trace("onCharacteristicChanged: No callback for handle {}. Probably sharing a characteristic", handle);
                return;
            }
        }

        if (service != null) {
            service.deliverData(data);
        }

    }

    // Buffers data received on a handle while a registration is still pending; kept for at most 3 seconds
    public static class PendingPackets {
        /**
         * Start of the window, taken from the elapsed-realtime clock so that wall-clock changes
         * neither shorten nor extend it.
         */
        private final long createdAt;
        private List<byte[]> packets;

        PendingPackets() {
            this.createdAt = SystemClock.elapsedRealtime();
            this.packets = new ArrayList();
        }

        /**
         * If a packet arrives after the window has closed, the list is set to null for good and
         * every later packet is dropped too; for example, a buffer created at 1000 ms discards all
         * its data when a packet arrives at 4000 ms.
         */
        void addPacket(byte[] packet) {
            if (this.packets == null || SystemClock.elapsedRealtime() - this.createdAt >= 3000L) {
                this.packets = null;
                return;
            }

            this.packets.add(packet);
        }

        /**
         * Returns null once 3000 ms have passed, even if packets were buffered, so a late
         * registration starts without them.
         */
        List<byte[]> getPackets() {
            return SystemClock.elapsedRealtime() - this.createdAt < 3000L ? this.packets : null;
        }
    }
}
