/*
 * Defines the static layout of the music_player_settings message, number 242: the music source,
 * its data and the channel type, then the checksum and pad fields that the other profile classes
 * here also use. The constructor wraps an existing Mesg.
 */
package fit.profile;

import com.garmin.fit.Profile.Type;

public class MusicPlayerSettingsMesg extends Mesg {

   public static final Mesg mesg = new Mesg("music_player_settings", 242);

   static {
         mesg.addField(new FieldDefinition("music_source", 0 ,0,1.0,0.0,"",false, Type.MUSIC_SOURCE));
         mesg.addField(new FieldDefinition("music_source_data", 1 ,2,1.0,0.0,"",false, Type.UINT8));
         mesg.addField(new FieldDefinition("channel_type", 2 ,0,1.0,0.0,"",false, Type.MUSIC_CHANNELS));
         mesg.addField(new FieldDefinition("checksum", 252 ,2,1.0,0.0,"",false, Type.CHECKSUM));
         mesg.addField(new FieldDefinition("pad", 251 ,13,1.0,0.0,"",false, Type.BYTE));
   }

   public MusicPlayerSettingsMesg(Mesg mesg) {
      super(mesg);
   }
}
