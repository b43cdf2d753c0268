/*
 * Builds the shared map_profile Mesg once, in a static initializer that runs when the class is
 * first used, so that the MAP_PROFILE reference always carries its full field list. The fields
 * cover display mode, detail, zoom levels, text sizes, orientation, on/off switches, track colour,
 * marine chart options and a theme file name, followed by checksum and pad. Every field uses scale
 * 1 and offset 0, so each read value equals its raw value. The constructor passes an existing Mesg
 * to the Mesg constructor and does not touch MAP_PROFILE.
 */
package fit.profile;

import com.garmin.fit.Profile;

public class MapProfileMesg extends Mesg {
    public static final Mesg MAP_PROFILE = new Mesg("map_profile", 70);

    static {
        // Number 254 is taken by message_index here, as in UiBarGraphOptionMesg; the map settings
        // themselves are numbered from 0 upward.
        MAP_PROFILE.addField(new FieldDefinition("message_index",254,132,(double)1,(double)0,"",false,
        Profile.Type.MESSAGE_INDEX));
        // Like most fields in this list, mode passes 0 as its third argument together with an
        // enumerated profile type.
        MAP_PROFILE.addField(new FieldDefinition("mode",0,0,(double)1,(double)0,"",false,
        Profile.Type.MAP_PROFILE_MODE));
        MAP_PROFILE.addField(new FieldDefinition("detail",1,0,(double)1,(double)0,"",false,
        Profile.Type.MAP_DETAIL));
        MAP_PROFILE.addField(new FieldDefinition("shaded_relief",2,0,(double)1,(double)0,"",false,
        Profile.Type.SHADED_RELIEF));
        // The four zoom fields, numbers 3 to 6, share ZOOM_LEVEL, and the four text fields, 7 to
        // 10, share TEXT_SIZE, so each of points, locations, street and land cover gets one of
        // each.
        MAP_PROFILE.addField(new FieldDefinition("points_zoom",3,0,(double)1,(double)0,"",false,
        Profile.Type.ZOOM_LEVEL));
        MAP_PROFILE.addField(new FieldDefinition("locations_zoom",4,0,(double)1,(double)0,"",false,
        Profile.Type.ZOOM_LEVEL));
        MAP_PROFILE.addField(new FieldDefinition("street_zoom",5,0,(double)1,(double)0,"",false,
        Profile.Type.ZOOM_LEVEL));
        MAP_PROFILE.addField(new FieldDefinition("land_cover_zoom",6,0,(double)1,(double)0,"",false,
        Profile.Type.ZOOM_LEVEL));
        MAP_PROFILE.addField(new FieldDefinition("points_text",7,0,(double)1,(double)0,"",false,
        Profile.Type.TEXT_SIZE));
        MAP_PROFILE.addField(new FieldDefinition("locations_text",8,0,(double)1,(double)0,"",false,
        Profile.Type.TEXT_SIZE));
        MAP_PROFILE.addField(new FieldDefinition("street_text",9,0,(double)1,(double)0,"",false,
        Profile.Type.TEXT_SIZE));
        MAP_PROFILE.addField(new FieldDefinition("land_cover_text",10,0,(double)1,(double)0,"",false,
        Profile.Type.TEXT_SIZE));
        MAP_PROFILE.addField(new FieldDefinition("map_orientation",11,0,(double)1,(double)0,"",false,
        Profile.Type.MAP_ORIENTATION));
        // The BOOL fields in this message all use the same arguments and differ only in name and
        // number.
        MAP_PROFILE.addField(new FieldDefinition("map_show",12,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("map_show_locations",13,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("map_auto_zoom",14,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("map_guidance",15,0,(double)1,(double)0,"",false,
        Profile.Type.MAP_GUIDANCE));
        MAP_PROFILE.addField(new FieldDefinition("map_show_track",16,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("use_device_settings",17,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("map_track_color",18,0,(double)1,(double)0,"",false,
        Profile.Type.TRACK_COLOR));
        // The numbering jumps from 18 to 20, so no field with number 19 is defined in this list.
        MAP_PROFILE.addField(new FieldDefinition("turn_guidance",20,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        // disabled_maps reuses the MESSAGE_INDEX type and the 132 code of message_index, but under
        // its own number, 21.
        MAP_PROFILE.addField(new FieldDefinition("disabled_maps",21,132,(double)1,(double)0,"",false,
        Profile.Type.MESSAGE_INDEX));
        MAP_PROFILE.addField(new FieldDefinition("marine_chart_mode",22,0,(double)1,(double)0,"",false,
        Profile.Type.MARINE_CHART_MODE));
        MAP_PROFILE.addField(new FieldDefinition("spot_soundings",23,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("light_sectors",24,0,(double)1,(double)0,"",false,
        Profile.Type.SWITCH));
        MAP_PROFILE.addField(new FieldDefinition("marine_symbol_set",25,0,(double)1,(double)0,"",false,
        Profile.Type.MARINE_SYMBOL_SET));
        MAP_PROFILE.addField(new FieldDefinition("map_information",26,134,(double)1,(double)0,"",false,
        Profile.Type.UINT32));
        MAP_PROFILE.addField(new FieldDefinition("draw_segments",27,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("draw_contour_lines",28,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        // map_theme_filename is the only STRING field in this message, and it is declared with
        // code 7, like the STRING fields of the other message classes.
        MAP_PROFILE.addField(new FieldDefinition("map_theme_filename",29,7,(double)1,(double)0,"",false,
        Profile.Type.STRING));
        MAP_PROFILE.addField(new FieldDefinition("use_device_map_theme",30,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        MAP_PROFILE.addField(new FieldDefinition("draw_popularity",31,0,(double)1,(double)0,"",false,
        Profile.Type.BOOL));
        // checksum and pad close the list with the same numbers, 252 and 251, that the other
        // message classes use.
        MAP_PROFILE.addField(new FieldDefinition("checksum",252,2,(double)1,(double)0,"",false,
        Profile.Type.CHECKSUM));
        MAP_PROFILE.addField(new FieldDefinition("pad",251,13,(double)1,(double)0,"",false,
        Profile.Type.BYTE));
    }

    /**
     * Passes msg directly to Mesg's constructor; MAP_PROFILE is neither read nor changed here.
     */
    public MapProfileMesg(Mesg msg) {
       super(msg);
    }
}
