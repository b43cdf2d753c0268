/*
 * Supplies InReachTrackingConverter instances through one shared factory object held in
 * SingletonHolder. create() always returns that same factory, while get() constructs a new
 * converter each time it is called.
 */
package explore.livetrack.di;

import dagger.internal.Factory;

/**
 * Trivial converter can just be created with no args
 */
public final class TrackingDataFactory implements Factory<InReachTrackingConverter> {

    public static final class SingletonHolder {
        public static final TrackingDataFactory INSTANCE = new TrackingDataFactory();

        public static TrackingDataFactory getInstance() {
            return INSTANCE;
        }
    }


  public static TrackingDataFactory create() {
    return SingletonHolder.getInstance();
  }

  public static InReachTrackingConverter createInstance() {
    return new InReachTrackingConverter();
  }

  @Override
  public InReachTrackingConverter get() {
    return createInstance();
  }
}
