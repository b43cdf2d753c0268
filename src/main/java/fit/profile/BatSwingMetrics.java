/*
 * Defines the bat_swing_metrics message, number 237. A static initializer registers a timestamp,
 * float speed, timing and angle fields, two uint16 counters, and the checksum and pad entries into
 * one shared DEFINITION. The constructor wraps an already built Mesg as this type.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class BatSwingMetrics extends Mesg {

   public static final Mesg DEFINITION = new Mesg("bat_swing_metrics", 237);
   static {
      // Field number 253 is the timestamp slot, listed first and apart from the numbered data
      // fields 1 to 9.
      DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, Type.DATE_TIME));
      // Speeds, times and angles are float32 with scale 1.0 and offset 0.0, so stored values need
      // no rescaling.
      DEFINITION.addField(new FieldDefinition("bat_speed", 1, 136, 1.0, 0.0, "kph", false, Type.FLOAT32));
      DEFINITION.addField(new FieldDefinition("hand_speed", 2, 136, 1.0, 0.0, "kph", false, Type.FLOAT32));
      DEFINITION.addField(new FieldDefinition("time_to_impact", 3, 136, 1.0, 0.0, "s", false, Type.FLOAT32));
      DEFINITION.addField(new FieldDefinition("attack_angle", 4, 136, 1.0, 0.0, "degrees", false, Type.FLOAT32));
      DEFINITION.addField(new FieldDefinition("elevation_angle", 5, 136, 1.0, 0.0, "degrees", false, Type.FLOAT32));
      DEFINITION.addField(new FieldDefinition("sampling_interval", 6, 136, 1.0, 0.0, "s", false, Type.FLOAT32));
      DEFINITION.addField(new FieldDefinition("coaching_tip_index", 7, 132, 1.0, 0.0, "", false, Type.UINT16));
      DEFINITION.addField(new FieldDefinition("num_bat_swing_path_records", 8, 132, 1.0, 0.0, "", false, Type.UINT16));
      DEFINITION.addField(new FieldDefinition("swing_start_time", 9, 136, 1.0, 0.0, "s", false, Type.FLOAT32));
      DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
      DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
   }

   public BatSwingMetrics(Mesg mesg) {
      super(mesg);
   }
}
