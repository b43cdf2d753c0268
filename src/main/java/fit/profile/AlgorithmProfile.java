/*
 * Describes the algorithm_profile message, number 355, as one shared static definition filled once
 * at class load, and wraps existing Mesg objects as this type.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class AlgorithmProfile extends Mesg {

   public static final Mesg DEFINITION = new Mesg("algorithm_profile", 355);
   static {
      DEFINITION.addField(new FieldDefinition("algorithm_type", 0, 132, 1.0, 0.0, "", false, Type.ALGORITHM_TYPE));
      DEFINITION.addField(new FieldDefinition("algorithm_runs_on", 1, 132, 1.0, 0.0, "", false, Type.ALGORITHM_RUNS_ON));
      // The 100.0 scale means the stored integer is the version times 100, so a raw 512 reads as
      // 5.12.
      DEFINITION.addField(new FieldDefinition("software_version", 2, 132, 100.0, 0.0, "", false, Type.UINT16));
      DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
      DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
   }

   public AlgorithmProfile(Mesg mesg) {
      super(mesg);
   }
}
