/*
 * Holds the integer code tables for the music-control messages. Entity IDs select player, queue or
 * track, and each attribute-ID group has meaning only under its own entity. The annotations are
 * source-retention markers for int parameters such as those in EntityUpdate. They declare no
 * values, so nothing ties a value to its matching group at compile time or run time.
 */
package com.garmin.android.music;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Entity {

    /**
     * Attribute IDs under ENTITY_ID_TRACK; GfdiMusicControlTransport forwards every one of them
     * under a single trait bit.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackAttributeId {
    }

    public static final int TRACK_ATTRIBUTE_ID_ARTIST   = 0;
    public static final int TRACK_ATTRIBUTE_ID_ALBUM    = 1;
    public static final int TRACK_ATTRIBUTE_ID_TITLE    = 2;
    public static final int TRACK_ATTRIBUTE_ID_DURATION = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RepeatMode {
    }

    public static final int REPEAT_MODE_OFF             = 0;
    public static final int REPEAT_MODE_ONE             = 1;
    public static final int REPEAT_MODE_ALL             = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShuffleMode {
    }

    public static final int SHUFFLE_MODE_OFF            = 0;
    public static final int SHUFFLE_MODE_ONE            = 1;
    public static final int SHUFFLE_MODE_ALL            = 2;

    /**
     * Attribute IDs under ENTITY_ID_QUEUE; GfdiMusicControlTransport has no trait bit for the
     * queue entity, so it drops these updates.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QueueAttributeId {
    }

    public static final int QUEUE_ATTRIBUTE_ID_INDEX        = 0;
    public static final int QUEUE_ATTRIBUTE_ID_COUNT        = 1;
    public static final int QUEUE_ATTRIBUTE_ID_SHUFFLE_MODE = 2;
    public static final int QUEUE_ATTRIBUTE_ID_REPEAT_MODE  = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackState {
    }

    public static final int PLAYBACK_STATE_PAUSED           = 0;
    public static final int PLAYBACK_STATE_PLAYING          = 1;
    public static final int PLAYBACK_STATE_REWINDING        = 2;
    public static final int PLAYBACK_STATE_FAST_FORWARDING  = 3;

    /**
     * Attribute IDs under ENTITY_ID_PLAYER. Each has its own trait bit in
     * GfdiMusicControlTransport, and any other player attribute ID is dropped there.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerAttributeId {
    }

    public static final int PLAYER_ATTRIBUTE_ID_NAME            = 0;
    public static final int PLAYER_ATTRIBUTE_ID_PLAYBACK_INFO   = 1;
    public static final int PLAYER_ATTRIBUTE_ID_VOLUME          = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EntityUpdateFlags {
    }

    /**
     * A bit value meant for masking, unlike the enumerated codes above.
     */
    public static final int ENTITY_UPDATE_FLAG_TRUNCATED    = 0x01;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EntityId {
    }

    public static final int ENTITY_ID_PLAYER    = 0;
    public static final int ENTITY_ID_QUEUE     = 0x01;
    public static final int ENTITY_ID_TRACK     = 0x02;

    /**
     * The private constructor blocks instantiation, since the class only holds constants.
     */
    private Entity() {
    }
}
