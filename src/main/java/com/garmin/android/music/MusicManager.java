/*
 * Keeps the current player's name, volume, track data and playback state, and pushes them to each
 * subscribed device through that device's transport. Each device only receives the entity types
 * whose capability bits it declared. subscribe and init send everything to every registered
 * device. The setters compare new values with the cached ones and send only the entity that
 * changed. Commands arriving from devices are fanned out to registered listeners, as are new
 * subscriptions. The state lives in one lazily created singleton.
 */
package com.garmin.android.music;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import app.logging.GloggerApi;

/**
 * <p>
 * Manages music info about tracks and playback. This data is sent out to all subscribed devices
 * through their transports.
 * </p>
 */
public class MusicManager {

    public static final String LOGTAG_PREFIX = "MC#";

    private static final String MUSIC_MGR_LOGTAG = LOGTAG_PREFIX + "MusicManager";

    // Capability flags of a subscribed device
    public static final int CAPABILITY_TRACK_INFO = 0x1 << 0;
    /**
     * Bit flags tested against the byte a device gives in subscribe. For example, capabilities
     * 0x05 means CAPABILITY_TRACK_INFO plus CAPABILITY_VOLUME, so that device gets track and
     * volume updates only.
     */
    public static final int CAPABILITY_PLAYBACK_INFO = 0x1 << 1;
    public static final int CAPABILITY_VOLUME = 0x1 << 2;
    public static final int CAPABILITY_PLAYER_NAME = 0x1 << 3;
    public static final int CAPABILITY_QUEUE_INFO = 0x1 << 4;
    public static final int CAPABILITY_REPEAT_MODE = 0x1 << 5;
    public static final int CAPABILITY_SHUFFLE_MODE = 0x1 << 6;

    /**
     * Local selectors for buildEntityUpdates and sendEntityUpdates. They are not passed to the
     * transport.
     */
    private static final int TRACK_DATA = 0;
    private static final int PLAYER_STATE = 1;
    private static final int PLAYER_VOLUME = 2;
    private static final int PLAYER_NAME = 3;

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile MusicManager INSTANCE = null;

    /**
     * Keyed by device address. A concurrent map lets the send loops iterate while devices
     * subscribe or unsubscribe.
     */
    private final Map<String, DeviceMetaData> registeredDevices = new ConcurrentHashMap<>();
    private final Set<OnDeviceSubscribedListener> onDeviceSubscribedListeners =
            new CopyOnWriteArraySet<>();
    private final Set<OnMusicControlCommandReceivedListener>
            onMusicControlCommandReceivedListeners =
            new CopyOnWriteArraySet<>();

    /**
     * Last known player state. It is null or zero before init and after clear.
     */
    private EntityTrackData entityTrackData;
    private EntityPlayerStateData entityPlayerStateData;
    private String playerName;
    private int currentVolume;
    private int maxVolume;

    /**
     * Returns an empty list if the device is not registered, lacks the capability bit for the
     * entity, or the entity ID is unknown.
     */
    private List<EntityUpdate> buildEntityUpdates(int entityId, String deviceAddress) {
        List<EntityUpdate> entityUpdates;

        switch (entityId) {
            case TRACK_DATA:
                entityUpdates = deviceHasCapability(deviceAddress, CAPABILITY_TRACK_INFO)
                        ? EntityDataKt.toEntityUpdates(entityTrackData) : Collections.emptyList();
                break;

            case PLAYER_STATE:
                entityUpdates = deviceHasCapability(deviceAddress, CAPABILITY_PLAYBACK_INFO)
                        ? EntityDataKt.toEntityUpdates(entityPlayerStateData)
                        : Collections.emptyList();
                break;

            case PLAYER_VOLUME:
                if (deviceHasCapability(deviceAddress, CAPABILITY_VOLUME)) {
                    // Volume is sent as a ratio text. For example, current 7 and max 15 gives
                    // "0.46666667". A max of 0 gives "0.0" instead of dividing by zero.
                    float ratio = maxVolume != 0 ? ((float) currentVolume / (float) maxVolume)
                            : 0.0f;
                    entityUpdates = Collections.singletonList(new EntityUpdate(0,
                                    2, 0,
                                    Float.toString(ratio)
                            )
                    );
                } else {
                    entityUpdates = Collections.emptyList();
                }
                break;

            case PLAYER_NAME:
                entityUpdates = deviceHasCapability(deviceAddress, CAPABILITY_PLAYER_NAME)
                        ? Collections
                        .singletonList(new EntityUpdate(0, 0, 0, playerName))
                        : Collections.emptyList();
                break;

            default:
                entityUpdates = Collections.emptyList();
        }

        return entityUpdates;
    }

    /**
     * An unregistered address yields false, because the null check comes before the bit test.
     */
    private boolean deviceHasCapability(final String deviceAddress, final int capabilityFlag) {
        DeviceMetaData deviceMeta = registeredDevices.get(deviceAddress);
        return deviceMeta != null && (deviceMeta.capabilities & capabilityFlag) != 0;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static MusicManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MusicManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Send all current entity data to ALL subscribed devices.
     */
    private void sendAll() {
        // Each device gets at most one batched send holding all the entities it is capable of.
        for (String deviceAddress : registeredDevices.keySet()) {
            List<EntityUpdate> entityUpdates = new ArrayList<>();

            // Entities are always batched as name, volume, track, then state.
            entityUpdates.addAll(buildEntityUpdates(PLAYER_NAME, deviceAddress));
            entityUpdates.addAll(buildEntityUpdates(PLAYER_VOLUME, deviceAddress));
            entityUpdates.addAll(buildEntityUpdates(TRACK_DATA, deviceAddress));
            entityUpdates.addAll(buildEntityUpdates(PLAYER_STATE, deviceAddress));

            // A device with no matching capability bits is skipped entirely.
            if (!entityUpdates.isEmpty()) {
                GloggerApi.getLogger(MUSIC_MGR_LOGTAG)
                        .debug("sendAll (" + entityUpdates.size() + ")");
                sendEntityUpdatesToDevice(deviceAddress, entityUpdates);
            }
        }
    }

    /**
     * Sends only one entity type, used by the setters when that value changed.
     */
    private void sendEntityUpdates(int entityId) {
        for (String deviceAddress : registeredDevices.keySet()) {
            List<EntityUpdate> entityUpdates = buildEntityUpdates(entityId, deviceAddress);
            if (!entityUpdates.isEmpty()) {
                sendEntityUpdatesToDevice(deviceAddress, entityUpdates);
            }
        }
    }

    private void sendEntityUpdatesToDevice(String deviceAddress,
            List<EntityUpdate> entityUpdates) {
        // Looks the device up again because it may have unsubscribed since the caller built its
        // list. In that case nothing is sent.
        DeviceMetaData deviceMetaData = registeredDevices.get(deviceAddress);
        if (deviceMetaData != null) {
            deviceMetaData.transport.sendEntityUpdate(deviceAddress,
                    entityUpdates,
                    deviceMetaData.capabilities
            );
            GloggerApi.getLogger(MUSIC_MGR_LOGTAG).debug(
                    "sent " + entityUpdates.size() + " update(s)" + " to device "
                            + deviceAddress);
        }
    }

    /**
     * Resets every cached value and pushes the reset state to all capable devices.
     */
    public void clear() {
        playerName = null;
        currentVolume = 0;
        maxVolume = 0;
        entityTrackData = null;
        entityPlayerStateData = null;

        sendAll();
    }

    /**
     * When user has changed the music player, set all entity variables.
     *
     * @param mediaController currently active media controller
     * @param playerName      name of active media player
     */
    public void init(MediaController mediaController, String playerName) {
        this.playerName = playerName;

        this.entityTrackData = EntityDataKt
                .toEntityTrackData(mediaController.getMetadata());
        this.entityPlayerStateData = EntityDataKt
                .toEntityPlayerStateData(mediaController.getPlaybackState());

        // Volume falls back to 0/0 when the controller has no playback info, which
        // buildEntityUpdates then sends as a ratio of 0.0.
        this.currentVolume = 0;
        this.maxVolume = 0;

        MediaController.PlaybackInfo playbackInfo = mediaController.getPlaybackInfo();
        if (playbackInfo != null) {
            this.currentVolume = playbackInfo.getCurrentVolume();
            this.maxVolume = playbackInfo.getMaxVolume();
        }

        // Sends unconditionally, unlike the setters, because the whole player has changed.
        sendAll();
    }

    /**
     * Send the provided command to all listeners.
     *
     * @param command The command that was received
     */
    public void onMusicControlCommandReceived(
            MusicControlCommand command) {
        // Exceptions from one listener are swallowed so the rest still receive the command. The
        // copy-on-write set allows listeners to register or unregister during dispatch.
        for (OnMusicControlCommandReceivedListener listener : onMusicControlCommandReceivedListeners) {
            try {
                listener.onMusicControlCommandReceived(command);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Set the current and maximum volume and only update subscribers if there is a change in values.
     *
     * @param currentVolume Current volume
     * @param maxVolume     Maximum volume
     */
    public void setCurrentAndMaxVolume(int currentVolume, int maxVolume) {
        // Sends only on a real change. For example, going from 5/15 to 5/15 sends nothing, while
        // 5/15 to 6/15 sends one volume update.
        if ((this.currentVolume != currentVolume) || (this.maxVolume != maxVolume)) {
            // update our internal state to reflect the change in volume
            this.currentVolume = currentVolume;
            this.maxVolume = maxVolume;

            sendEntityUpdates(PLAYER_VOLUME);
        }
    }

    /**
     * <p>Set the current volume and only update subscribers if there is a change in values.</p>
     *
     * @param currentVolume current volume
     */
    public void setCurrentVolume(int currentVolume) {
        // Keeps the cached maximum, so only the current value can trigger an update.
        setCurrentAndMaxVolume(currentVolume, this.maxVolume);
    }

    /**
     * Set the metadata and only update subscribers if there is a change in values.
     *
     * @param metadata Most current metadata
     */
    public void setMetadata(MediaMetadata metadata) {
        EntityTrackData newTrackData = EntityDataKt.toEntityTrackData(metadata);

        // Relies on value equality of EntityTrackData, so a repeated callback with the same
        // metadata sends nothing.
        if (!newTrackData.equals(entityTrackData)) {
            this.entityTrackData = newTrackData;

            sendEntityUpdates(TRACK_DATA);
        }
    }

    /**
     * Set the playback state and only update subscribers if there is a change in values.
     *
     * @param playbackState Most current playback state
     */
    public void setPlaybackState(PlaybackState playbackState) {
        EntityPlayerStateData newEntityPlayerStateData = EntityDataKt.toEntityPlayerStateData(
                playbackState);

        // Same change check as setMetadata, applied to playback state.
        if (!newEntityPlayerStateData.equals(entityPlayerStateData)) {
            this.entityPlayerStateData = newEntityPlayerStateData;

            sendEntityUpdates(PLAYER_STATE);
        }
    }

    /**
     * Add the device as a subscriber of music updates and send all current data.
     *
     * @param deviceAddress The device MAC address
     * @param capabilities  The device capabilities
     * @param transport     The current transport object in use
     */
    public void subscribe(String deviceAddress, byte capabilities,
            IMusicControlTransport transport) {
        GloggerApi.getLogger(MUSIC_MGR_LOGTAG)
                .debug("subscribe -> device MAC address: " + deviceAddress + ", capabilities: "
                        + capabilities);

        // Re-subscribing an address replaces its capabilities and transport. sendAll then pushes
        // the full state to every registered device, not only this one.
        DeviceMetaData deviceMetaData = new DeviceMetaData(capabilities, transport);
        registeredDevices.put(deviceAddress, deviceMetaData);
        sendAll();

        // Listeners run after the data has been sent. Their exceptions are swallowed.
        for (OnDeviceSubscribedListener listener : onDeviceSubscribedListeners) {
            try {
                listener.onDeviceSubscribed();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Remove the device as a subscriber of music updates.
     *
     * @param deviceAddress The device MAC address
     */
    public void unsubscribe(String deviceAddress) {
        GloggerApi.getLogger(MUSIC_MGR_LOGTAG)
                .debug("unsubscribe -> device MAC address: " + deviceAddress);
        // Only drops the entry. Nothing is sent and no listener is notified.
        registeredDevices.remove(deviceAddress);
    }

    public void registerOnDeviceSubscribedListener(
            OnDeviceSubscribedListener listener) {
        onDeviceSubscribedListeners.add(listener);
    }

    public void unregisterOnDeviceSubscribedListener(
            OnDeviceSubscribedListener listener) {
        onDeviceSubscribedListeners.remove(listener);
    }

    public void registerOnMusicControlCommandReceivedListener(
            OnMusicControlCommandReceivedListener listener) {
        onMusicControlCommandReceivedListeners.add(listener);
    }

    public void unregisterOnMusicControlCommandReceivedListener(
            OnMusicControlCommandReceivedListener listener) {
        onMusicControlCommandReceivedListeners.remove(listener);
    }

    public interface OnDeviceSubscribedListener {

        void onDeviceSubscribed();
    }

    public interface OnMusicControlCommandReceivedListener {

        void onMusicControlCommandReceived(MusicControlCommand command);
    }

    /**
     * Pairs a device's capability bits with the transport used to reach it. Both are fixed for the
     * life of the subscription.
     */
    public static class DeviceMetaData {

        public final byte capabilities;
        public final IMusicControlTransport transport;

        public DeviceMetaData(byte capabilities, IMusicControlTransport transport) {
            this.capabilities = capabilities;
            this.transport = transport;
        }
    }

}
