/*
 * Runs request-and-answer exchanges with a device's multi-link registration service. register,
 * closeHandle and closeAll each build a body and pass it to request, which stores a future under
 * the type and request id, writes the packet and wraps the future in a timeout. onNotification
 * completes that future from the matching answer, or hands handle closed and lost events to the
 * listener. Answer bodies are turned into result objects on the thread that completes them, and
 * close fails whatever is still waiting.
 */
package multilink;

import com.garmin.device.multilink.MultiLinkClosedException;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ble2.BleDevice;
import ble2.NotifyCallback;
import geomath.Companion;
import header.AndroidStorage;
import header.LandForecastDetails;
import header.ServiceModule;

/**
 * The multi-link registration service of one device: opens (register), closes and resets (close all) the handles
 * of the services. Requests go to the register characteristic, answers come as handle-0 notifications of the data
 * characteristic. Every packet is: handle 0, message type, request id (2 bytes, little endian), then the body.
 * Answers carry the request's type and id and start their body with a status byte; a register answer then holds
 * the handle, the flags (bit 1: reliable), the packet size (2 bytes) and, for status 3, the 16 bytes of the
 * characteristic to retry on. The device may also send "handle closed" and "handle lost" with the handle as body.
 */
public class CollectionEntity implements Closeable {
    /**
     * The message types, written as a packet's second byte and matched against it in
     * notifications.
     */
    private static final int REGISTER = 0;
    private static final int CLOSE_HANDLE = 1;
    private static final int CLOSE_ALL = 2;
    private static final int HANDLE_CLOSED = 3;
    private static final int HANDLE_LOST = 4;

    /**
     * One daemon timer thread, shared by every instance, runs all request timeouts without keeping
     * the process alive.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "MultiLinkRegistration");
        thread.setDaemon(true);
        return thread;
    });

    private final BleDevice gatt;
    private final UUID dataCharacteristicUuid;
    private final UUID registerCharacteristicUuid;
    private final long timeout;
    private final AtomicInteger nextRequestId = new AtomicInteger();
    private final Map<Integer, SettableFuture<byte[]>> pending = new ConcurrentHashMap<>();
    private final NotifyCallback notifyCallback = (device, service, characteristic, data) -> onNotification(characteristic, data);
    private volatile AndroidStorage listener;

    public CollectionEntity(BleDevice gatt, UUID dataCharacteristicUuid, UUID registerCharacteristicUuid, long timeout) {
        this.gatt = gatt;
        this.dataCharacteristicUuid = dataCharacteristicUuid;
        this.registerCharacteristicUuid = registerCharacteristicUuid;
        this.timeout = timeout;
        // Registered at construction, so answers to the very first request can be received.
        gatt.setNotificationListener(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, dataCharacteristicUuid, notifyCallback);
    }

    public void setListener(AndroidStorage listener) {
        this.listener = listener;
    }

    public ListenableFuture<LandForecastDetails> register(int serviceId, int flags) {
        ByteBuffer body = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN);
        // The service id takes 2 little-endian bytes, so ids above 65535 lose their high bits;
        // flags keep only their low byte.
        body.putShort((short) serviceId).put((byte) flags);
        return Futures.transform(request(REGISTER, body.array()), CollectionEntity::toRegisterResult, Runnable::run);
    }

    public ListenableFuture<ServiceModule> closeHandle(int serviceId, int handle) {
        ByteBuffer body = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN);
        body.putShort((short) serviceId).put((byte) handle);
        // answer[0] is the status byte; onNotification completes futures only with at least one
        // body byte, so it exists.
        return Futures.transform(request(CLOSE_HANDLE, body.array()), answer -> new ServiceModule(answer[0] & 0xFF), Runnable::run);
    }

    public ListenableFuture<Companion> closeAll() {
        return Futures.transform(request(CLOSE_ALL, new byte[0]), answer -> new Companion(answer[0] & 0xFF), Runnable::run);
    }

    @Override
    public void close() {
        gatt.setConnectionListener(notifyCallback);
        // Callers of register, closeHandle and closeAll then get MultiLinkClosedException instead
        // of waiting for the timeout.
        for (SettableFuture<byte[]> future : pending.values()) {
            future.setException(new MultiLinkClosedException("Registration service closed"));
        }
        pending.clear();
    }

    private ListenableFuture<byte[]> request(int type, byte[] body) {
        // Wraps to 16 bits: when the counter reaches 65536, the id is 65536 & 0xFFFF = 0.
        int requestId = nextRequestId.getAndIncrement() & 0xFFFF;
        SettableFuture<byte[]> answer = SettableFuture.create();
        // Stored before the write, so an answer arriving before the write completes still finds
        // its future.
        pending.put(key(type, requestId), answer);
        ByteBuffer packet = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0).put((byte) type).putShort((short) requestId).put(body);
        ListenableFuture<Void> written = gatt.writeCharacteristic(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, registerCharacteristicUuid, packet.array());
        // Only a failed write completes the answer here, with the cause unwrapped from getDone's
        // ExecutionException; a successful write leaves it waiting.
        written.addListener(() -> {
            try {
                Futures.getDone(written);
            } catch (Exception e) {
                answer.setException(e.getCause() != null ? e.getCause() : e);
            }
        }, Runnable::run);
        // Without an answer within timeout milliseconds, this fails with TimeoutException and
        // cancels answer.
        ListenableFuture<byte[]> timed = Futures.withTimeout(answer, timeout, TimeUnit.MILLISECONDS, TIMER);
        // Removes the entry however the timed future ends, so a late answer finds nothing and is
        // dropped.
        timed.addListener(() -> pending.remove(key(type, requestId)), Runnable::run);
        return timed;
    }

    private void onNotification(UUID characteristic, byte[] data) {
        // Only handle-0 packets of the data characteristic that hold at least the handle and type
        // bytes concern this service.
        if (!dataCharacteristicUuid.equals(characteristic) || data == null || data.length < 2 || data[0] != 0) {
            return;
        }
        int type = data[1] & 0xFF;
        // Read once, so one notification uses a single listener even if setListener runs
        // meanwhile.
        AndroidStorage current = listener;
        if (type == HANDLE_CLOSED || type == HANDLE_LOST) {
            if (current != null && data.length >= 3) {
                if (type == HANDLE_CLOSED) {
                    current.onHandleClosed(data[2] & 0xFF);
                } else {
                    current.onHandleLost(data[2] & 0xFF);
                }
            }
            return;
        }
        // An answer needs the 4 header bytes plus its status byte.
        if (data.length < 5) {
            return;
        }
        // Little-endian id: bytes 0x05, 0x01 give 5 | 1 << 8 = 261.
        int requestId = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
        SettableFuture<byte[]> answer = pending.remove(key(type, requestId));
        if (answer != null) {
            // The body drops the 4-byte header, so the status becomes its first byte.
            byte[] body = new byte[data.length - 4];
            System.arraycopy(data, 4, body, 0, body.length);
            answer.set(body);
        }
    }

    private static LandForecastDetails toRegisterResult(byte[] answer) {
        ByteBuffer body = ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN);
        int status = body.get() & 0xFF;
        // Without the 4 bytes for handle, flags and packet size, only the status is kept and the
        // rest become 0, false and null.
        if (body.remaining() < 4) {
            return new LandForecastDetails(status, 0, false, 0, null);
        }
        int handle = body.get() & 0xFF;
        // Only bit 1 counts: flags 0x03 mean reliable, 0x01 do not.
        boolean reliable = (body.get() & 0x02) != 0;
        int packetSize = body.getShort() & 0xFFFF;
        UUID retryUuid = null;
        if (status == 3 && body.remaining() >= 16) {
            // Each half is read little endian, with the first 8 bytes as the most significant
            // half.
            retryUuid = new UUID(body.getLong(), body.getLong());
        }
        return new LandForecastDetails(status, handle, reliable, packetSize, retryUuid);
    }

    private static int key(int type, int requestId) {
        // Type in the upper bits, 16-bit id in the lower: type 1 with id 5 gives 65541, so equal
        // ids of different types never collide.
        return type << 16 | requestId;
    }
}
