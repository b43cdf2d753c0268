/*
 * Builds the training_duration_alert message, number 16, as one shared static Mesg filled by the
 * static block at class load. Its alert_value field has six subfields, and alert_type chooses
 * which one applies, so the same raw number can read as a time, distance, calorie, ascent, descent
 * or rep count. The rest are plain fields ending with checksum at 252 and pad at 251. The
 * constructor turns an existing Mesg into this type.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class TrainingAlertMesg extends Mesg {
    public static final Mesg trainingAlertMesg;

    public TrainingAlertMesg(Mesg paramMesg) {
        super(paramMesg);
    }

    static {
        trainingAlertMesg = new Mesg("training_duration_alert", 16);
        trainingAlertMesg.addField(new FieldDefinition("message_index", 254, 132, 1.0D, 0.0D, "", false,
                Profile.Type.MESSAGE_INDEX));
        trainingAlertMesg
                .addField(new FieldDefinition("alert_type", 1, 0, 1.0D, 0.0D, "", false,
                        Profile.Type.ALERT_DURATION));
        trainingAlertMesg
                .addField(new FieldDefinition("alert_value", 2, 134, 1.0D, 0.0D, "", false,
                        Profile.Type.UINT32));
        // fields.get(2) is alert_value because it is the third field added, after message_index
        // and alert_type; adding a field before it would attach these subfields to the wrong
        // field.
        trainingAlertMesg.fields.get(2).subFields
                .add(new SubFieldDef("alert_time", 134, 1000.0D, 0.0D, "s"));
        // Each addMap links the subfield just added to a value of field number 1, alert_type, so
        // alert_time applies when alert_type is 0 and reads a raw 90000 as 90 s.
        trainingAlertMesg.fields.get(2).subFields.get(0).addMap(1, 0L);
        // With alert_type 1 the value reads as alert_distance at scale 100, so a raw 150000 is
        // 1500 m.
        trainingAlertMesg.fields.get(2).subFields
                .add(new SubFieldDef("alert_distance", 134, 100.0D, 0.0D, "m"));
        trainingAlertMesg.fields.get(2).subFields.get(1).addMap(1, 1L);
        trainingAlertMesg.fields.get(2).subFields
                .add(new SubFieldDef("alert_calories", 134, 1.0D, 0.0D, "calories"));
        trainingAlertMesg.fields.get(2).subFields.get(2).addMap(1, 2L);
        trainingAlertMesg.fields.get(2).subFields
                .add(new SubFieldDef("alert_ascent", 134, 100.0D, 0.0D, "m"));
        trainingAlertMesg.fields.get(2).subFields.get(3).addMap(1, 3L);
        trainingAlertMesg.fields.get(2).subFields
                .add(new SubFieldDef("alert_descent", 134, 100.0D, 0.0D, "m"));
        trainingAlertMesg.fields.get(2).subFields.get(4).addMap(1, 4L);
        // Each get(k) from 0 to 5 must match the position of the SubFieldDef added just before it,
        // so the subfields have to be added in this order.
        trainingAlertMesg.fields.get(2).subFields
                .add(new SubFieldDef("alert_reps", 134, 1.0D, 0.0D, "reps"));
        trainingAlertMesg.fields.get(2).subFields.get(5).addMap(1, 5L);
        trainingAlertMesg
                .addField(new FieldDefinition("enabled", 3, 0, 1.0D, 0.0D, "", false,
                        Profile.Type.BOOL));
        // alert_mesg carries text as a STRING field, while alert_mesg_index below is a separate
        // UINT8.
        trainingAlertMesg
                .addField(new FieldDefinition("alert_mesg", 4, 7, 1.0D, 0.0D, "", false,
                        Profile.Type.STRING));
        trainingAlertMesg.addField(new FieldDefinition("repeat", 5, 0, 1.0D, 0.0D, "", false,
                Profile.Type.BOOL));
        trainingAlertMesg
                .addField(new FieldDefinition("id", 6, 134, 1.0D, 0.0D, "", false,
                        Profile.Type.UINT32));
        trainingAlertMesg.addField(new FieldDefinition("alert_mesg_index", 7, 2, 1.0D, 0.0D, "",
                false, Profile.Type.UINT8));
        // custom_type is a separate field number 8 and does not take part in the subfield choice,
        // which depends only on field 1.
        trainingAlertMesg.addField(new FieldDefinition("custom_type", 8, 0, 1.0D, 0.0D, "",
                false, Profile.Type.ALERT_DURATION_CUSTOM_TYPE));
        trainingAlertMesg
                .addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "",
                        false, Profile.Type.CHECKSUM));
        trainingAlertMesg.addField(new FieldDefinition("pad", 251, 13,
                1.0D, 0.0D, "", false, Profile.Type.BYTE));
    }
}
