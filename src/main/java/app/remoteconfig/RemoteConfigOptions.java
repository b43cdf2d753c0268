/*
 * Gathers the remote config settings through a chained Builder, and build copies them into a new
 * options object. The constructor reads every builder field through the Builder's static getters.
 * Unset fields keep their Java defaults: logging off, retryCount 0, and null references. The
 * exceptions are caching, which defaults to on, and the expiry, which defaults to 3600 seconds.
 * setAppDetails trims its four strings and turns null into "", so after that call none of them is
 * null.
 */
package app.remoteconfig;

import android.content.Context;

import com.garmin.explore.account.network.oauth.ConnectEnvironment;

/**
 * Options in case you need deep configuration of the remote config.
 */
public class RemoteConfigOptions
{
  public Context context;
  public boolean loggingEnabled;
  public ConnectEnvironment environment;
  /** The consumer key of the client. */
  public String clientId;
  /** The consumer secret of the client. */
  public String clientSecret;
  /** Additional properties set at setup time */
  public String appVersion;
  public String deviceModel;
  public String platform;
  public String userAgent;
  public int retryCount;
  public boolean cacheEnabled;
  public long cacheExpirySeconds;

  /**
   * Copies the values once, so builder setter calls made after build do not change this object.
   */
  public RemoteConfigOptions(Builder builder)
  {
    context = Builder.getContext(builder);
    loggingEnabled = Builder.isLoggingEnabled(builder);
    environment = Builder.getEnvironment(builder);
    clientId = Builder.getClientId(builder);
    clientSecret = Builder.getClientSecret(builder);
    appVersion = Builder.getAppVersion(builder);
    deviceModel = Builder.getDeviceModel(builder);
    platform = Builder.getPlatform(builder);
    userAgent = Builder.getUserAgent(builder);
    retryCount = Builder.getRetryCount(builder);
    cacheEnabled = Builder.isCacheEnabled(builder);
    cacheExpirySeconds = Builder.getCacheExpirySeconds(builder);
  }

  /**
   * Builder for the remote configurations.
   */
  public static final class Builder
  {
    public Context context;
    public ConnectEnvironment environment;
    public boolean loggingEnabled;
    public String clientId;
    public String clientSecret;
    public String appVersion;
    public String deviceModel;
    public String platform;
    public String userAgent;
    public int retryCount;
    /**
     * Caching stays on unless a caller sets the field to false directly, since the Builder has no
     * setter for it.
     */
    public boolean cacheEnabled = true;
    /**
     * 3600 seconds is one hour.
     */
    public long cacheExpirySeconds = 3600L;

    public Builder setContext(Context context)
    {
      this.context = context;
      return this;
    }

    public Builder setLoggingEnabled(boolean loggingEnabled)
    {
      this.loggingEnabled = loggingEnabled;
      return this;
    }

    public Builder setEnvironment(ConnectEnvironment environment)
    {
      this.environment = environment;
      return this;
    }

    /**
     * Stores the value without checking it, so negative numbers are kept as given.
     */
    public Builder setRetryCount(int retryCount)
    {
      this.retryCount = retryCount;
      return this;
    }

    /**
     * The consumer key is stored as clientId and the consumer secret as clientSecret.
     */
    public Builder setClientCredentials(String consumerKey, String consumerSecret)
    {
      this.clientId = consumerKey;
      this.clientSecret = consumerSecret;
      return this;
    }

    public Builder setAppDetails(String appVersion, String deviceModel, String platform,
                                 String userAgent)
    {
      // For example, " 1.2 " becomes "1.2" and null becomes "".
      this.appVersion = appVersion != null ? appVersion.trim() : "";
      this.deviceModel = deviceModel != null ? deviceModel.trim() : "";
      this.platform = platform != null ? platform.trim() : "";
      this.userAgent = userAgent != null ? userAgent.trim() : "";
      return this;
    }

    /**
     * Each call returns a separate options object, so one builder can produce several snapshots.
     */
    public RemoteConfigOptions build()
    {
      return new RemoteConfigOptions(this);
    }

    /**
     * These static accessors give the options constructor a way to read each builder field.
     */
    public static boolean isLoggingEnabled(Builder builder)
    {
      return builder.loggingEnabled;
    }

    public static Context getContext(Builder builder)
    {
      return builder.context;
    }

    public static int getRetryCount(Builder builder)
    {
      return builder.retryCount;
    }

    public static ConnectEnvironment getEnvironment(Builder builder)
    {
      return builder.environment;
    }

    public static String getClientId(Builder builder)
    {
      return builder.clientId;
    }

    public static String getClientSecret(Builder builder)
    {
      return builder.clientSecret;
    }

    public static String getAppVersion(Builder builder)
    {
      return builder.appVersion;
    }

    public static String getDeviceModel(Builder builder)
    {
      return builder.deviceModel;
    }

    public static String getPlatform(Builder builder)
    {
      return builder.platform;
    }

    public static String getUserAgent(Builder builder)
    {
      return builder.userAgent;
    }

    public static boolean isCacheEnabled(Builder builder)
    {
      return builder.cacheEnabled;
    }

    public static long getCacheExpirySeconds(Builder builder)
    {
      return builder.cacheExpirySeconds;
    }
  }

}
