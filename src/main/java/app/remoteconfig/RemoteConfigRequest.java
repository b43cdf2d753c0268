/*
 * Sends one GET to the remote config endpoint that the constructor builds from a base URL and a
 * path. fetch sends the ETag of any cached response as If-None-Match, signs the request with an
 * OAuth 1 header and reads the body. It caches the result only when the status is 200. The
 * RemoteConfigCache singleton must be installed first, because its load throws otherwise. Any
 * failure, checked ones included, reaches the caller unwrapped through sneakyThrow.
 */
package app.remoteconfig;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import oauth.signing.OAuth1Credential;
import oauth.signing.OAuthSignerKt;

import org.slf4j.Logger;

/**
 * Sends the HTTP request in order to obtain the values of the remote config.
 */
public class RemoteConfigRequest
{
  public final static Logger LOGGER = RemoteConfigUtil.createLogger("RemoteConfigRequest");

  public final String url;
  public final OAuth1Credential credentials;

  public RemoteConfigRequest(String baseUrl, String path, OAuth1Credential credentials)
  {
    // The regex removes one trailing slash, so base "api/" with path "x" gives
    // "api/system-service/remoteConfig/x".
    this.url = baseUrl.replaceAll("/$", "") + MessageFormat.format("/system-service/remoteConfig/{0}", path);
    this.credentials = credentials;
  }

  /**
   * Executes the request to the remote config service. A response with code 200 is stored in the
   * cache for next requests.
   *
   * @return A response that indicates the success of the request and contains the required data.
   */
  public FetchResponse fetch()
  {
    HttpURLConnection connection = null;
    BufferedReader reader = null;

    try {
      URL url = new URL(this.url);
      LOGGER.debug("execute: " + url);
      connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
      connection.setDoInput(true);
      // The connect and read timeouts are each 30 seconds.
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(30000);
      connection.setRequestMethod("GET");

      // The cache key is the full URL, the same one that store takes from response.url.
      FetchResponse cached = RemoteConfigCache.getInstance().load(this.url);
      if (cached != null) {
        // Only the first ETag value is sent; the lookup matches the header name exactly as it was
        // stored.
        List<String> values = cached.headers.get("ETag");
        if (values != null && values.size() > 0)
          connection.setRequestProperty("If-None-Match", values.get(0));
      }

      // Signing must come before connect, because HttpURLConnection rejects new request properties
      // once it is connected.
      OAuthSignerKt.addAuthorizationHeader(connection, this.credentials);

      connection.connect();

      int responseCode = connection.getResponseCode();

      LOGGER.debug("execute: " + responseCode + " [GET] " + this.url);

      FetchResponse response = new FetchResponse();
      response.url = this.url;
      response.statusCode = responseCode;
      response.message = connection.getResponseMessage();
      response.headers = connection.getHeaderFields();

      InputStream inputStream;
      // Status codes 200 to 399, including 304, are read from the input stream; 400 and above are
      // read from the error stream.
      if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
        inputStream = connection.getInputStream();
      else
        inputStream = connection.getErrorStream();
      // The error stream can be null when the server sends no body, so an empty stream is used and
      // the body becomes "".
      if (inputStream == null)
        inputStream = new ByteArrayInputStream(new byte[0]);

      reader = new BufferedReader(new InputStreamReader(inputStream));

      StringBuilder sb = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null)
        sb.append(line);
      reader.close();
      response.body = sb.toString();

      // Other codes such as 304 are not stored, so the existing cache entry and its ETag stay in
      // place.
      if (responseCode == HttpURLConnection.HTTP_OK)
        RemoteConfigCache.getInstance().store(response);

      return response;
    } catch (Throwable t) {
      // sneakyThrow never returns; the throw keyword only satisfies the compiler.
      throw sneakyThrow(t);
    } finally {
      // Runs on both the success and failure paths, so the connection is always disconnected.
      try {
        if (reader != null) reader.close();
      } catch (IOException e) {
      }
      if (connection != null)
        connection.disconnect();
    }
  }

  /**
   * TextUtils.isEmpty is true for null and for "", so all four credential parts must hold text.
   */
  public boolean hasCredentials()
  {
    return credentials != null
               && !TextUtils.isEmpty(credentials.getUserToken())
               && !TextUtils.isEmpty(credentials.getUserSecret())
               && !TextUtils.isEmpty(credentials.getConsumerKey())
               && !TextUtils.isEmpty(credentials.getConsumerSecret());
  }

  /** Rethrows any throwable, checked ones included, without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Generic casts are erased, so the original throwable is rethrown unchanged, and the call site
    // infers T as RuntimeException.
    throw (T) thrown;
  }
}
