/*
 * Builds the round_results template, message 191, once in a static block. It adds a timestamp at
 * number 253, a STRING player_name at 0, and counts and scores at numbers 1 to 10, then checksum
 * and pad. Every instance shares this definition, and the constructor wraps an existing message
 * through the superclass.
 */
package fit.profile;

import com.garmin.fit.Profile;

/**
 * Results from one round on a course
 */
public class RoundResults extends Mesg {

    public static final Mesg DEFINITION;

    static
    {
        DEFINITION = new Mesg("round_results", 191);

        DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, Profile.Type.DATE_TIME));

        // player_name is the only STRING field in this message, with 7 as its third argument.
        DEFINITION.addField(new FieldDefinition("player_name", 0, 7, 1.0, 0.0, "", false, Profile.Type.STRING));

        DEFINITION.addField(new FieldDefinition("player_index", 1, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("out_score", 2, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("in_score", 3, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        // Totals widen to 16 bits: total_score and total_handicap_score are UINT16, while
        // out_score and in_score stay UINT8.
        DEFINITION.addField(new FieldDefinition("total_score", 4, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));

        DEFINITION.addField(new FieldDefinition("total_handicap_score", 5, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));

        // total_game_score is the only signed field here, SINT16, so it can hold negative values.
        DEFINITION.addField(new FieldDefinition("total_game_score", 6, 131, 1.0, 0.0, "", false, Profile.Type.SINT16));

        DEFINITION.addField(new FieldDefinition("fairways_hit", 7, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("gir_count", 8, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("total_putts", 9, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("player_count", 10, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));

        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));

        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));

    }

    public RoundResults(final Mesg mesg) {
        super(mesg);
    }
}
