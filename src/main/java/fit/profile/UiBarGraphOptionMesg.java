/*
 * Fills the shared ui_bar_graph_option Mesg once, in a static initializer, with a message index, a
 * group, a text label and a value, followed by checksum and pad. The constructor only passes an
 * existing Mesg to Mesg.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class UiBarGraphOptionMesg extends Mesg {
    public static final Mesg UI_BAR_GRAPH_OPTION = new Mesg("ui_bar_graph_option", 77);

    static {
        UI_BAR_GRAPH_OPTION.addField(new FieldDefinition("message_index",254,132,(double)1,(double)0,"",false,
        Profile.Type.MESSAGE_INDEX));
        // group and value both use scale 1 and offset 0, so the numbers read back unchanged; text
        // is the single STRING field here.
        UI_BAR_GRAPH_OPTION.addField(new FieldDefinition("group",0,132,(double)1,(double)0,"",false,
        Profile.Type.UINT16));
        UI_BAR_GRAPH_OPTION.addField(new FieldDefinition("text",1,7,(double)1,(double)0,"",false,
        Profile.Type.STRING));
        UI_BAR_GRAPH_OPTION.addField(new FieldDefinition("value",2,134,(double)1,(double)0,"",false,
        Profile.Type.UINT32));
        UI_BAR_GRAPH_OPTION.addField(new FieldDefinition("checksum",252,2,(double)1,(double)0,"",false,
        Profile.Type.CHECKSUM));
        UI_BAR_GRAPH_OPTION.addField(new FieldDefinition("pad",251,13,(double)1,(double)0,"",false,
        Profile.Type.BYTE));
    }

    public UiBarGraphOptionMesg(Mesg msg) {
       super(msg);
    }
}
