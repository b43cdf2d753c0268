package app.remoteconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * Parses remote configurations from a JSON String.
 */
public class RemoteConfigParser
{
  public final static Logger LOGGER = RemoteConfigUtil.createLogger("RemoteConfigParser");

  /** The condition keys associated with this parser. */
  public ArrayList<String> conditionKeys = new ArrayList<>();

  /**
   * Copies the list, so later changes to the caller's list do not affect parsing. A null list
   * means only default values are used.
   */
  public RemoteConfigParser(List<String> conditionKeys)
  {
    if (conditionKeys != null)
      this.conditionKeys.addAll(conditionKeys);
  }

  /**
   * Allows parsing the configurations in JSON format.
   *
   * @param json The data serialized in JSON format.
   *
   * @return All parameters in a hash map, as key-value pairs.
   */
  public Map<String, String> parse(String json)
  {
    Map<String, String> parameters = new HashMap<>();

    try {
      // Requires a top-level "parameters" object whose entries are all objects. Any JSONException
      // makes the whole parse return null rather than a partial map.
      JSONObject data = new JSONObject(json);
      JSONObject params = data.getJSONObject("parameters");

      Iterator<String> it = params.keys();
      while (it.hasNext()) {
        String key = it.next();
        JSONObject param = params.getJSONObject(key);
        parameters.put(key, resolveValue(param));
      }
    } catch (JSONException e) {
      LOGGER.error("parse", e);
      return null;
    }

    return parameters;
  }

  /** Picks the conditional value whose key comes last in the condition keys, else the default value. */
  public final String resolveValue(JSONObject param)
  {
    JSONObject value = param.optJSONObject("defaultValue");

    if (conditionKeys.size() > 0) {
      JSONObject values = param.optJSONObject("conditionalValues");
      if (values != null) {
        // Starting at -1 means condition names missing from the list, where lastIndexOf gives -1,
        // are never picked. With keys [a, b] and both present, b wins at index 1.
        int max = -1;
        JSONObject v = null;

        Iterator<String> it = values.keys();
        while (it.hasNext()) {
          String key = it.next();
          int idx = conditionKeys.lastIndexOf(key);
          if (idx > max) {
            max = idx;
            v = values.optJSONObject(key);
          }
        }

        if (v != null)
          value = v;
      }
    }

    // Without a matching condition or a default value, the result is an empty string. A missing
    // "value" field also gives "".
    return value != null ? value.optString("value") : "";
  }
}
