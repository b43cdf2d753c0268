/*
 * Forwards load, getValue and toDebugString to a wrapped RemoteConfiguration and passes that
 * object's change notifications on to its own observers. The inherited refresh and dump call load
 * and toDebugString, so they reach the delegate too. setDelegate moves the bridging observer when
 * the wrapped object is swapped.
 */
package app.remoteconfig;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * Simple remote configuration wrapper, which delegates all relevant methods and adds observer
 * functionality to ease use.
 */
public class RemoteConfigDelegate extends RemoteConfiguration
{
  public RemoteConfiguration delegate;

  public Observer observer = new Observer()
  {
    @Override
    public void update(Observable observable, Object data)
    {
      // Observable drops notifyObservers unless setChanged was called first.
      setChanged();
      notifyObservers(data);
    }
  };

  public RemoteConfigDelegate(RemoteConfiguration delegate)
  {
    setDelegate(delegate);
  }

  public void setDelegate(RemoteConfiguration delegate)
  {
    Objects.requireNonNull(delegate);

    // Detaching from the old delegate stops its changes from still reaching this wrapper's
    // observers.
    if (this.delegate != null)
      this.delegate.deleteObserver(this.observer);
    this.delegate = delegate;
    this.delegate.addObserver(this.observer);
  }

  @Override
  public void load()
  {
    delegate.load();
  }

  @Override
  public String toDebugString()
  {
    return delegate.toDebugString();
  }

  @Override
  public String getValue(String key)
  {
    return delegate.getValue(key);
  }
}
