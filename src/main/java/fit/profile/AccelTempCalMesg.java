/*
 * Builds one shared Mesg named accel_temp_cal_start with number 250 and registers its four field
 * definitions in a static block that runs once at class load; each instance wraps another Mesg
 * through the superclass constructor.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class AccelTempCalMesg extends Mesg {

   /**
    * Shared by every instance; nothing here changes it after the static block fills it.
    */
   public static final Mesg mesg = new Mesg("accel_temp_cal_start", 250);

   static {
      final Type uint16Type;
      final Type checksumType;
      final Type byteType;
      uint16Type = Type.UINT16;
      mesg.addField(new FieldDefinition("temp_start_offset", 0, 132, 1.0, 0.0, "", false, uint16Type));
      mesg.addField(new FieldDefinition("num_points", 1, 132, 1.0, 0.0, "", false, uint16Type));
      checksumType = Type.CHECKSUM;
      mesg.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, checksumType));
      byteType = Type.BYTE;
      mesg.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, byteType));
   }

   public AccelTempCalMesg(Mesg mesg) {
      super(mesg);
   }
}
