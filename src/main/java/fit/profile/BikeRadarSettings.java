/*
 * Declares the bike_radar_settings message, number 203. Its three enum-typed display and tone
 * fields, plus checksum and pad, fill a static definition built once at class load, and the
 * constructor wraps a given Mesg.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class BikeRadarSettings extends Mesg {

   public static final Mesg DEFINITION = new Mesg("bike_radar_settings", 203);
   static {
      // Each setting is an enum value with no units and no scaling.
      DEFINITION.addField(new FieldDefinition("bike_radar_vehicles_display_side", 0, 0, 1.0, 0.0, "", false, Type.BIKE_RADAR_VEHICLES_DISPLAY_SIDE));
      DEFINITION.addField(new FieldDefinition("bike_radar_halo_display", 1, 0, 1.0, 0.0, "", false, Type.BIKE_RADAR_HALO_DISPLAY));
      DEFINITION.addField(new FieldDefinition("bike_radar_tone_frequency", 2, 0, 1.0, 0.0, "", false, Type.TONE_FREQUENCY));
      DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
      DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
   }

   public BikeRadarSettings(Mesg mesg) {
      super(mesg);
   }
}
