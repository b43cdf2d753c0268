/*
 * Holds the muscle_map_meta template, message 333. Its only data field is a UINT16 version at
 * number 0, followed by checksum and pad. The constructor wraps an existing message.
 */
package fit.profile;

import com.garmin.fit.Profile;

/**
 * Metadata of a muscle map
 */
public class MuscleMapMeta extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("muscle_map_meta", 333);

        DEFINITION.addField(new FieldDefinition("version", 0, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    public MuscleMapMeta(final Mesg mesg) {
        super(mesg);
    }
}
