package com.garmin.android.music;

import java.util.List;

/**
 * Carries the media entity updates that MusicManager collects to one device. traits is the bit
 * mask of the attributes that the device asked for.
 */
public interface IMusicControlTransport {

    void sendEntityUpdate(String version, List<EntityUpdate> updates, byte traits);
}
