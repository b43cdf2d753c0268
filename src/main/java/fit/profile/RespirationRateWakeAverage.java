/*
 * Defines respiration_rate_wake_average, number 298, with daily and long-term wake averages in one
 * static definition, and wraps given Mesg objects as this type.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class RespirationRateWakeAverage extends Mesg {

   public static final Mesg DEFINITION = new Mesg("respiration_rate_wake_average", 298);
   static {
      // Unlike the other timestamps here, this one has no units string.
      DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, Type.DATE_TIME));
      // Signed with scale 100, so a raw 1575 reads as 15.75 breaths/min.
      DEFINITION.addField(new FieldDefinition("respiration_rate_daily_wake_average", 0, 131, 100.0, 0.0, "breaths/min", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("respiration_rate_long_term_wake_average", 1, 131, 100.0, 0.0, "breaths/min", false, Type.SINT16));
      DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
      DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
   }

   public RespirationRateWakeAverage(Mesg mesg) {
      super(mesg);
   }
}
