/*
 * Defines player_hole_stats, message number 192, as one static definition. It holds a timestamp,
 * player and hole indexes, scores, putts, fairway and green enums, and stroke counts, followed by
 * checksum and pad. The constructor wraps a given Mesg as this type.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class PlayerHoleStats extends Mesg {

   public static final Mesg DEFINITION = new Mesg("player_hole_stats", 192);
   static {
      DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, Type.DATE_TIME));
      // Player index and hole number are unsigned bytes, while every score and stroke count below
      // is signed.
      DEFINITION.addField(new FieldDefinition("player_index", 0, 2, 1.0, 0.0, "", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("hole_number", 1, 2, 1.0, 0.0, "", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("gross_score", 2, 1, 1.0, 0.0, "", false, Type.SINT8));
      DEFINITION.addField(new FieldDefinition("handicap_score", 3, 1, 1.0, 0.0, "", false, Type.SINT8));
      // Game score alone is sint16, so it holds magnitudes beyond the sint8 range used by the
      // other scores.
      DEFINITION.addField(new FieldDefinition("game_score", 4, 131, 1.0, 0.0, "", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("hole_putts", 5, 1, 1.0, 0.0, "", false, Type.SINT8));
      DEFINITION.addField(new FieldDefinition("fairway", 6, 0, 1.0, 0.0, "", false, Type.GOLF_FAIRWAY_TYPE));
      DEFINITION.addField(new FieldDefinition("green_used", 7, 0, 1.0, 0.0, "", false, Type.GOLF_GREEN_USED_TYPE));
      DEFINITION.addField(new FieldDefinition("handicap_allotted_strokes", 8, 1, 1.0, 0.0, "", false, Type.SINT8));
      DEFINITION.addField(new FieldDefinition("penalty_strokes", 9, 1, 1.0, 0.0, "", false, Type.SINT8));
      DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
      DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
   }

   public PlayerHoleStats(Mesg mesg) {
      super(mesg);
   }
}
