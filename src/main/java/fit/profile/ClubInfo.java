/*
 * Holds the club_info message definition, number 173, built once in a static initializer. It lists
 * a timestamp, a club identity split across two uint32 fields, type, nickname and fit settings,
 * and hit and miss percentages. Eighteen dispersion fields follow in three groups of six, and the
 * checksum and pad entries close it. The constructor only wraps a given Mesg as this type, while
 * the shared DEFINITION carries each field's number, type, scale and units.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class ClubInfo extends Mesg {

   public static final Mesg DEFINITION = new Mesg("club_info", 173);
   static {
      DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, Type.DATE_TIME));
      // The identity spans two unscaled uint32 fields, numbers 0 and 1, each stored as its own
      // value.
      DEFINITION.addField(new FieldDefinition("club_id_upper", 0, 134, 1.0, 0.0, "", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("club_id_lower", 1, 134, 1.0, 0.0, "", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("club_type", 2, 0, 1.0, 0.0, "", false, Type.GOLF_CLUB));
      // The nickname is a string field with no units and no scaling.
      DEFINITION.addField(new FieldDefinition("club_nickname", 3, 7, 1.0, 0.0, "", false, Type.STRING));
      DEFINITION.addField(new FieldDefinition("shaft_flex", 4, 0, 1.0, 0.0, "", false, Type.SHAFT_FLEX));
      // Signed with scale 100, so a raw -125 reads as -1.25 inches; it is the only signed field
      // among numbers 2 to 10.
      DEFINITION.addField(new FieldDefinition("length_offset", 5, 131, 100.0, 0.0, "inches", false, Type.SINT16));
      // Distances are uint32 with scale 100, so a raw 15050 reads as 150.5 m.
      DEFINITION.addField(new FieldDefinition("club_average_distance", 6, 134, 100.0, 0.0, "m", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("club_advice_distance", 7, 134, 100.0, 0.0, "m", false, Type.UINT32));
      // Loft and lie are uint16 in hundredths of a degree, so a raw 1050 reads as 10.5 degrees.
      DEFINITION.addField(new FieldDefinition("club_loft", 8, 132, 100.0, 0.0, "degrees", false, Type.UINT16));
      DEFINITION.addField(new FieldDefinition("club_lie", 9, 132, 100.0, 0.0, "degrees", false, Type.UINT16));
      // A bool field, so the record carries its deleted state as an ordinary value.
      DEFINITION.addField(new FieldDefinition("club_deleted_state", 10, 0, 1.0, 0.0, "", false, Type.BOOL));
      // Percentages are unscaled uint8 values, so only whole percents fit; a raw 37 is 37 percent.
      DEFINITION.addField(new FieldDefinition("fairway_hit_pct", 11, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("fairway_miss_left_pct", 12, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("fairway_miss_right_pct", 13, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("green_hit_pct", 14, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("green_miss_left_pct", 15, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("green_miss_right_pct", 16, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("green_miss_long_pct", 17, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      DEFINITION.addField(new FieldDefinition("green_miss_short_pct", 18, 2, 1.0, 0.0, "percent", false, Type.UINT8));
      // Maximum distance uses the same uint32, scale 100 form as the average and advice distances.
      DEFINITION.addField(new FieldDefinition("club_maximum_distance", 19, 134, 100.0, 0.0, "m", false, Type.UINT32));
      // Each of the three groups repeats six fields in one order: offset and distance for nec,
      // then for swc, then for the average position. Offsets are sint16 and distances uint32, all
      // with scale 100, so a raw offset of -320 reads as -3.2 m.
      DEFINITION.addField(new FieldDefinition("aggressive_dispersion_offset_nec", 20, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("aggressive_dispersion_dist_nec", 21, 134, 100.0, 0.0, "m", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("aggressive_dispersion_offset_swc", 22, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("aggressive_dispersion_dist_swc", 23, 134, 100.0, 0.0, "m", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("aggressive_avg_position_offset", 24, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("aggressive_avg_position_dist", 25, 134, 100.0, 0.0, "m", false, Type.UINT32));
      // The moderate group occupies numbers 26 to 31, with the same layout as the aggressive
      // group.
      DEFINITION.addField(new FieldDefinition("moderate_dispersion_offset_nec", 26, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("moderate_dispersion_dist_nec", 27, 134, 100.0, 0.0, "m", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("moderate_dispersion_offset_swc", 28, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("moderate_dispersion_dist_swc", 29, 134, 100.0, 0.0, "m", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("moderate_avg_position_offset", 30, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("moderate_avg_position_dist", 31, 134, 100.0, 0.0, "m", false, Type.UINT32));
      // The conservative group ends at field 37, the highest data field number in this definition.
      DEFINITION.addField(new FieldDefinition("conservative_dispersion_offset_nec", 32, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("conservative_dispersion_dist_nec", 33, 134, 100.0, 0.0, "m", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("conservative_dispersion_offset_swc", 34, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("conservative_dispersion_dist_swc", 35, 134, 100.0, 0.0, "m", false, Type.UINT32));
      DEFINITION.addField(new FieldDefinition("conservative_avg_position_offset", 36, 131, 100.0, 0.0, "m", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("conservative_avg_position_dist", 37, 134, 100.0, 0.0, "m", false, Type.UINT32));
      // Checksum 252 and pad 251 come after the data fields, as in the other message classes here.
      DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
      DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
   }

   /**
    * Passes the given Mesg to the Mesg constructor and adds no state of its own.
    */
   public ClubInfo(Mesg mesg) {
      super(mesg);
   }
}
