package app.remoteconfig;

import java.util.Observable;

import org.slf4j.Logger;

/**
 * Remote configurations wrapper that implements the observable/observer pattern.
 */
public abstract class RemoteConfiguration extends Observable
{
  public static final Logger LOGGER = RemoteConfigUtil.createLogger("RemoteConfiguration");

  public abstract String getValue(String key);

  /**
   * Unwrap all layers (decorators or delegates). By default, the object itself is returned.
   *
   * @return The innermost remote configuration.
   */
  public RemoteConfiguration unwrap()
  {
    return this;
  }

  /**
   * Refreshes the remote configuration.
   */
  public void refresh()
  {
    load();
  }

  /** Triggers loading the remote config values. */
  public abstract void load();

  /** Dumps the current state of the remote config values. */
  public void dump()
  {
    LOGGER.debug("dump:\n" + toDebugString());
  }

  public abstract String toDebugString();
}
