/*
 * Filters entity updates by a trait bit mask and sends the remaining ones, narrowed to bytes, to
 * MusicDataHandler in one batch. Bit 0x01 passes every track attribute, and bits 0x02, 0x04 and
 * 0x08 pass player playback info, volume and name. Queue updates and unknown player attributes
 * never pass.
 */
package com.garmin.android.music;

import java.util.ArrayList;
import java.util.List;

class GfdiMusicControlTransport implements IMusicControlTransport {
  private final MusicDataHandler dataHandler;

  public GfdiMusicControlTransport(MusicDataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }

  @Override
  public void sendEntityUpdate(String version, List<EntityUpdate> updates, byte traits) {
    // Sized for the case where every update passes.
    final var gfdiUpdates = new ArrayList<AMSEntityUpdate>(updates.size());

    for (var update : updates) {
      boolean traitsApply = false;

      // traits is a bit mask selecting which attributes are forwarded
      if (update.entityId == Entity.ENTITY_ID_TRACK) {
        // Example: traits 0x05 passes track updates and player volume, and drops player playback
        // info and name.
        traitsApply = (traits & 0x01) != 0;
      } else if (update.entityId == Entity.ENTITY_ID_PLAYER) {
        switch (update.attributeId) {
          case Entity.PLAYER_ATTRIBUTE_ID_NAME -> {
            traitsApply = (traits & 0x08) != 0;
          }
          case Entity.PLAYER_ATTRIBUTE_ID_PLAYBACK_INFO -> {
            traitsApply = (traits & 0x02) != 0;
          }
          case Entity.PLAYER_ATTRIBUTE_ID_VOLUME -> {
            traitsApply = (traits & 0x04) != 0;
          }
        }
      }

      if (traitsApply) {
        // IDs and flags are cast to byte, so only their low eight bits are sent; every code
        // defined in Entity fits.
        gfdiUpdates.add(new AMSEntityUpdate(
                (byte) update.entityId,
                (byte) update.attributeId,
                (byte) update.entityUpdateFlags,
                update.value
        ));
      }
    }

    // Called even when nothing passed, in which case it sends an empty list.
    dataHandler.sendMediaEntityUpdate(gfdiUpdates);
  }
}
