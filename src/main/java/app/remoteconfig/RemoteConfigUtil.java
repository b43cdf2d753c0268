package app.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

/**
 * Bundles util methods used in sub modules of the remote config.
 */
public class RemoteConfigUtil
{
  public static final Logger LOGGER = createLogger("RemoteConfigUtil");

  /**
   * Loads key-value pairs from an XML resource as a sorted map.
   *
   * @param context Needed to access the resources.
   * @param resId   The XML resource holding the data.
   */
  public static Map<String, String> loadDefaults(Context context, int resId)
  {
    Map<String, String> map = new HashMap<>();

    XmlResourceParser xml = context.getResources().getXml(resId);

    String key = null;
    String value = null;
    try {
      while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
        if (xml.getEventType() == XmlPullParser.START_TAG) {
          String name = xml.getName();
          if (name.equals("key"))
            key = xml.nextText();
          else if (name.equals("value"))
            value = xml.nextText();
        }
        if (key != null && value != null) {
          map.put(key, value);
          // Cleared so that the next pair cannot reuse half of this one.
          key = value = null;
        }
        // nextText leaves the parser on the end tag, and this call moves past it.
        xml.next();
      }
    } catch (Exception e) {
      LOGGER.error("parseDefaultConfigAsMap", e);
      throw new IllegalStateException(e);
    } finally {
      xml.close();
    }

    return new TreeMap<>(map);
  }

  public static Logger createLogger(String name)
  {
    // Logger names get the "RC#" prefix, for example "RC#RemoteConfigCache".
    return LoggerFactory.getLogger("RC#" + name);
  }
}
