/*
 * Defines next_workout_input, message number 330. It registers source, timestamps and a signed
 * value in a static definition, then wraps existing Mesg objects as this type.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class NextWorkoutInput extends Mesg {

   public static final Mesg DEFINITION = new Mesg("next_workout_input", 330);
   static {
      DEFINITION.addField(new FieldDefinition("source", 0, 0, 1.0, 0.0, "", false, Type.NEXT_WORKOUT_INPUT_SRC));
      // Here timestamp is data field 1 typed UINT32, not field 253 typed DATE_TIME.
      DEFINITION.addField(new FieldDefinition("timestamp", 1, 134, 1.0, 0.0, "", false, Type.UINT32));
      // A single signed byte, stored unscaled with no units.
      DEFINITION.addField(new FieldDefinition("value", 2, 1, 1.0, 0.0, "", false, Type.SINT8));
      DEFINITION.addField(new FieldDefinition("local_timestamp", 3, 134, 1.0, 0.0, "", false, Type.LOCAL_DATE_TIME));
      DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
      DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
   }

   public NextWorkoutInput(Mesg mesg) {
      super(mesg);
   }
}
