package app.remoteconfig;

import java.util.List;
import java.util.Map;

/**
 * Result value of the remote config HTTP request.
 */
public class FetchResponse
{
  public String url;
  public int statusCode;
  public String message;
  public String body;
  /**
   * Header names map to their values. Connection headers may contain a null name, which the cache
   * skips.
   */
  public Map<String, List<String>> headers;
}
