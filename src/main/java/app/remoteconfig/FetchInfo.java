/*
 * Holds the time and status of the most recent remote config fetch for the
 * FirebaseRemoteConfigInfo interface. Callers set both values through the two setters, and the
 * interface getters return them unchanged; getConfigSettings returns null.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Data class for remote config properties when they are fetched.
 */
public class FetchInfo implements FirebaseRemoteConfigInfo
{
  public long fetchTimeMillis;
  public int lastFetchStatus;

  public void setFetchTimeMillis(long time)
  {
    this.fetchTimeMillis = time;
  }

  public void setLastFetchStatus(int status)
  {
    this.lastFetchStatus = status;
  }

  @Override
  public FirebaseRemoteConfigSettings getConfigSettings()
  {
    return null;
  }

  @Override
  public long getFetchTimeMillis()
  {
    return fetchTimeMillis;
  }

  @Override
  public int getLastFetchStatus()
  {
    return lastFetchStatus;
  }
}
