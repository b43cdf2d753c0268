/*
 * Dagger factory whose get() resolves an EventTrackingDeviceNameHelper from its provider and wraps
 * it in a new XmlDownloadTask through the static create, so each call yields a separate task.
 */
package app.di;

import analytics.EventTrackingDeviceNameHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventTrackingHelperFactory implements Factory<XmlDownloadTask> {
    public final Provider<EventTrackingDeviceNameHelper> helperProvider;

    @Override
    public XmlDownloadTask get() {
        return create(helperProvider.get());
    }

    public EventTrackingHelperFactory(Provider<EventTrackingDeviceNameHelper> helperProvider) {
        this.helperProvider = helperProvider;
    }

    public static EventTrackingHelperFactory of(Provider<EventTrackingDeviceNameHelper> helperProvider) {
        return new EventTrackingHelperFactory(helperProvider);
    }

    /**
     * Builds the task from a helper that is already resolved, with no provider involved.
     */
    public static XmlDownloadTask create(EventTrackingDeviceNameHelper helper) {
        return new XmlDownloadTask(helper);
    }
}
