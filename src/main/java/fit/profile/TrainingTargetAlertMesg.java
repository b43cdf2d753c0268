/*
 * Builds the training_target_alert layout once, at class load: an indexed alert with a target
 * kind, low and high modes and thresholds, alert texts, an id, two enable flags, and checksum and
 * pad. Each of the four threshold fields (16-bit and 32-bit, low and high) gets five SubField
 * variants for heart rate, speed, cadence, power and elevation. Each variant's b call names field
 * 1, alert_type, with a value from 0 to 4. All four groups repeat the same units, scales and
 * offsets.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class TrainingTargetAlertMesg extends Mesg {

    public static final Mesg MESG = new Mesg("training_target_alert", 17);

    static {
        // message_index, number 254, is registered first, at position 0, ahead of the fields
        // numbered from 1.
        MESG.f(new Field("message_index", 254, 132, 1.0, 0.0, "", false, Type.MESSAGE_INDEX));
        MESG.f(new Field("alert_type", 1, 0, 1.0, 0.0, "", false, Type.ALERT_TARGET));
        MESG.f(new Field("low_alert_mode", 2, 0, 1.0, 0.0, "", false, Type.ALERT_MODE));
        MESG.f(new Field("low_alert_value", 3, 132, 1.0, 0.0, "", false, Type.UINT16));
        // 3 is both low_alert_value's field number and its position, because message_index fills
        // position 0 and the numbered fields start at 1. The same holds for 5, 9 and 10, so keep
        // the two in step when reordering or inserting fields.
        MESG.d.get(3).k.add(new SubField("low_alert_heart_rate", 132, 1.0, 0.0, "bpm"));
        // k.get(0) is the subfield added just above; each later index grows by one per add, and
        // the second argument to b runs from 0 to 4 in step with it.
        MESG.d.get(3).k.get(0).b(1, 0L);
        // At scale 1000.0, a raw 2500 reads as 2.5 m/s.
        MESG.d.get(3).k.add(new SubField("low_alert_speed", 132, 1000.0, 0.0, "m/s"));
        MESG.d.get(3).k.get(1).b(1, 1L);
        MESG.d.get(3).k.add(new SubField("low_alert_cadence", 132, 1.0, 0.0, "rpm"));
        MESG.d.get(3).k.get(2).b(1, 2L);
        MESG.d.get(3).k.add(new SubField("low_alert_power", 132, 1.0, 0.0, "watts"));
        MESG.d.get(3).k.get(3).b(1, 3L);
        // With scale 5.0 and offset 500.0, a raw 2600 reads as 2600 / 5 − 500 = 20 m. A raw 0
        // gives −500 m, the lowest value this field can express.
        MESG.d.get(3).k.add(new SubField("low_alert_elevation", 132, 5.0, 500.0, "m"));
        MESG.d.get(3).k.get(4).b(1, 4L);
        MESG.f(new Field("high_alert_mode", 4, 0, 1.0, 0.0, "", false, Type.ALERT_MODE));
        MESG.f(new Field("high_alert_value", 5, 132, 1.0, 0.0, "", false, Type.UINT16));
        MESG.d.get(5).k.add(new SubField("high_alert_heart_rate", 132, 1.0, 0.0, "bpm"));
        MESG.d.get(5).k.get(0).b(1, 0L);
        MESG.d.get(5).k.add(new SubField("high_alert_speed", 132, 1000.0, 0.0, "m/s"));
        MESG.d.get(5).k.get(1).b(1, 1L);
        MESG.d.get(5).k.add(new SubField("high_alert_cadence", 132, 1.0, 0.0, "rpm"));
        MESG.d.get(5).k.get(2).b(1, 2L);
        MESG.d.get(5).k.add(new SubField("high_alert_power", 132, 1.0, 0.0, "watts"));
        MESG.d.get(5).k.get(3).b(1, 3L);
        MESG.d.get(5).k.add(new SubField("high_alert_elevation", 132, 5.0, 500.0, "m"));
        MESG.d.get(5).k.get(4).b(1, 4L);
        MESG.f(new Field("low_alert_mesg", 6, 7, 1.0, 0.0, "", false, Type.STRING));
        MESG.f(new Field("high_alert_mesg", 7, 7, 1.0, 0.0, "", false, Type.STRING));
        MESG.f(new Field("in_range_mesg", 8, 7, 1.0, 0.0, "", false, Type.STRING));
        // The _ext fields repeat the same five subfields, passing 134 where the 16-bit group
        // passes 132. Scales and offsets are unchanged, so a raw 2600 elevation still reads as 20
        // m.
        MESG.f(new Field("low_alert_value_ext", 9, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.d.get(9).k.add(new SubField("low_alert_heart_rate_ext", 134, 1.0, 0.0, "bpm"));
        MESG.d.get(9).k.get(0).b(1, 0L);
        MESG.d.get(9).k.add(new SubField("low_alert_speed_ext", 134, 1000.0, 0.0, "m/s"));
        MESG.d.get(9).k.get(1).b(1, 1L);
        MESG.d.get(9).k.add(new SubField("low_alert_cadence_ext", 134, 1.0, 0.0, "rpm"));
        MESG.d.get(9).k.get(2).b(1, 2L);
        MESG.d.get(9).k.add(new SubField("low_alert_power_ext", 134, 1.0, 0.0, "watts"));
        MESG.d.get(9).k.get(3).b(1, 3L);
        MESG.d.get(9).k.add(new SubField("low_alert_elevation_ext", 134, 5.0, 500.0, "m"));
        MESG.d.get(9).k.get(4).b(1, 4L);
        MESG.f(new Field("high_alert_value_ext", 10, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.d.get(10).k.add(new SubField("high_alert_heart_rate_ext", 134, 1.0, 0.0, "bpm"));
        MESG.d.get(10).k.get(0).b(1, 0L);
        MESG.d.get(10).k.add(new SubField("high_alert_speed_ext", 134, 1000.0, 0.0, "m/s"));
        MESG.d.get(10).k.get(1).b(1, 1L);
        MESG.d.get(10).k.add(new SubField("high_alert_cadence_ext", 134, 1.0, 0.0, "rpm"));
        MESG.d.get(10).k.get(2).b(1, 2L);
        MESG.d.get(10).k.add(new SubField("high_alert_power_ext", 134, 1.0, 0.0, "watts"));
        MESG.d.get(10).k.get(3).b(1, 3L);
        MESG.d.get(10).k.add(new SubField("high_alert_elevation_ext", 134, 5.0, 500.0, "m"));
        MESG.d.get(10).k.get(4).b(1, 4L);
        MESG.f(new Field("id", 11, 134, 1.0, 0.0, "", false, Type.UINT32));
        MESG.f(new Field("low_alert_enabled", 12, 0, 1.0, 0.0, "", false, Type.BOOL));
        MESG.f(new Field("high_alert_enabled", 13, 0, 1.0, 0.0, "", false, Type.BOOL));
        MESG.f(new Field("checksum", 252, 2, 1.0, 0.0, "", false, Type.CHECKSUM));
        MESG.f(new Field("pad", 251, 13, 1.0, 0.0, "", false, Type.BYTE));
    }

    public TrainingTargetAlertMesg(Mesg mesg) {
        super(mesg);
    }

}
