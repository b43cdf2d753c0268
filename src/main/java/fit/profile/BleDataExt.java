/*
 * Describes the ble_data_ext message, number 246, as a shared static template. It holds three
 * UINT8 fields numbered 0 to 2, with the checksum and pad entries added last.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class BleDataExt extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("ble_data_ext", 246);

        DEFINITION.addField(new FieldDefinition("data_length", 0, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("data", 1, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("packet_id", 2, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    /**
     * Wraps an existing message by passing it to the superclass constructor.
     */
    public BleDataExt(final Mesg mesg) {
        super(mesg);
    }
}
