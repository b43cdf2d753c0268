/*
 * Keeps each fetched response as a text file in one directory, named by the hex MD5 hash of the
 * request URL. store writes the URL, status code, message, header count, one "name: v1, v2" line
 * per header and then the body, and load reads these back in the same order. install must run
 * before load, which throws while cacheDir is null. All callers share the singleton INSTANCE, and
 * load and store synchronize on it so one file is never read and written at the same time.
 */
package app.remoteconfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import org.apache.commons.codec.binary.Hex;

/**
 * Caches request results in a local folder. There is no size limit or automatic cache renewal.
 */
public class RemoteConfigCache
{
  public static final Logger LOGGER = RemoteConfigUtil.createLogger("RemoteConfigCache");
  public static final RemoteConfigCache INSTANCE = new RemoteConfigCache();

  public File cacheDir;

  public static RemoteConfigCache getInstance()
  {
    return INSTANCE;
  }

  /**
   * Installs a cache.
   *
   * @param dir Where to store cache files.
   */
  public static void install(File dir)
  {
    INSTANCE.cacheDir = dir;

    if (!dir.mkdirs())
      LOGGER.error("install: 'cacheDir.mkdirs()' failed for " + dir.getAbsolutePath());
  }

  /**
   * Turns any key into 32 lowercase hex characters, so a URL becomes a name that is valid as a
   * file name, and the same URL always maps to the same file. A missing MD5 algorithm is rethrown
   * unchecked.
   */
  public final String hashKey(String key)
  {
    try {
      return new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Loads a response from the cache.
   *
   * @param key The key of the response.
   * @return The loaded response, or {@code null}.
   */
  public synchronized FetchResponse load(String key)
  {
    if (cacheDir == null)
      throw new IllegalStateException("Cache directory is null. Call install() to initialize the cache.");

    // store names files by response.url, so load finds an entry only when it is given that same
    // URL as its key.
    File file = new File(cacheDir, hashKey(key));
    if (!file.exists())
      return null;

    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      FetchResponse response = new FetchResponse();
      response.url = reader.readLine();
      response.statusCode  = Integer.parseInt(reader.readLine());
      response.message = reader.readLine();

      int n = Integer.parseInt(reader.readLine());
      response.headers = new HashMap<>(n);
      for (int i = 0; i < n; i++) {
        // A line such as "ETag: abc" splits into name and value; a line whose value itself holds
        // ": " splits into more than two parts and is left out of the map.
        String[] data = reader.readLine().split(": ");
        if (data.length == 2) {
          // Reverses the ", " join done in store, so "Vary: a, b" becomes the list [a, b].
          String[] valueData = data[1].split(", ");
          response.headers.put(data[0], Arrays.asList(valueData));
        }
      }

      StringBuilder body = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null)
        body.append(line);
      response.body = body.toString();

      reader.close();

      return response;
    } catch (Exception e) {
      // A truncated or malformed file (for example a missing count line, which makes parseInt
      // fail) is deleted, so later loads return null until a new store writes it again.
      LOGGER.error("reading cache from file, deleting cache file to avoid further exception", e);
      if (!file.delete()) {
        LOGGER.warn("failed to delete cache file");
      }
      return null;
    }
  }

  /**
   * Stores a response in the cache.
   *
   * @param response The response to store.
   */
  public synchronized void store(FetchResponse response)
  {
    // FileWriter truncates an existing file, so storing the same URL again replaces the earlier
    // entry.
    File file = new File(cacheDir, hashKey(response.url));

    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
      writer.write(response.url);
      writer.newLine();

      writer.write(String.valueOf(response.statusCode));
      writer.newLine();

      writer.write(response.message);
      writer.newLine();

      writer.write(String.valueOf(response.headers.size()));
      writer.newLine();

      for (Map.Entry<String, List<String>> entry : response.headers.entrySet()) {
        // HttpURLConnection reports the status line under a null key, and it is not written as a
        // header line.
        if (entry.getKey() == null)
          continue;

        writer.write(entry.getKey() + ": ");

        Iterator<String> it = entry.getValue().iterator();
        // Joins the values with ", ", which is the separator load splits on.
        if (it.hasNext()) {
          writer.write(it.next());

          while (it.hasNext())
            writer.write(", " + it.next());
        }

        writer.newLine();
      }

      writer.newLine();
      writer.write(response.body);

      writer.flush();
      writer.close();
    } catch (Exception e) {
      LOGGER.error("writing cache to file", e);
    }
  }
}
