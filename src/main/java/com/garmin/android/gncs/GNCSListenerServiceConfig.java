/*
 * Immutable settings for GNCSListenerService.init, built only through the nested builder, which
 * checks them. The builder's setters return the builder so calls can be chained. build() requires
 * a context and an app callback and at least one feature flag turned on, while the remote
 * configuration may stay null. The getters expose the stored values without changing them.
 */
package com.garmin.android.gncs;

import android.content.Context;

import app.remoteconfig.RemoteConfiguration;

@SuppressWarnings("unused")
public final class GNCSListenerServiceConfig {
    private Context appContext;
    private RemoteConfiguration remoteConfig;
    private IGNCSAppCallback appCallback;
    private boolean smartNotificationsSupported;
    private boolean musicControlsSupported;

    private GNCSListenerServiceConfig(Context context, RemoteConfiguration remoteConfig, IGNCSAppCallback callback, boolean smartNotifsSupported, boolean musicCtrlSupported) {
        appContext = context;
        this.remoteConfig = remoteConfig;
        appCallback = callback;
        smartNotificationsSupported = smartNotifsSupported;
        musicControlsSupported = musicCtrlSupported;
    }

    private GNCSListenerServiceConfig() {}

    public IGNCSAppCallback getAppCallback() {
        return appCallback;
    }

    public Context getAppContext() {
        return appContext;
    }

    public RemoteConfiguration getRemoteConfig() {
        return remoteConfig;
    }

    public boolean isMusicControlsSupported() {
        return musicControlsSupported;
    }

    public boolean isSmartNotificationsSupported() {
        return smartNotificationsSupported;
    }

    @Override
    public String toString() {
        return "GNCSListenerServiceConfig{" +
                "appContext=" + appContext +
                ", remoteConfig=" + remoteConfig +
                ", appCallback=" + appCallback +
                ", smartNotificationsSupported=" + smartNotificationsSupported +
                ", musicControlsSupported=" + musicControlsSupported +
                '}';
    }

    /**
     * A fresh builder holds nulls and false flags, so build() fails until context, appCallback and
     * at least one feature flag have been set.
     */
    public static class GNCSListenerServiceConfigBuilder {
        private Context appContext;
        private RemoteConfiguration remoteConfig;
        private IGNCSAppCallback appCallback;
        private boolean smartNotificationsSupported;
        private boolean musicControlsSupported;

        public GNCSListenerServiceConfigBuilder() {
            appContext = null;
            remoteConfig = null;
            appCallback = null;
            smartNotificationsSupported = false;
            musicControlsSupported = false;
        }

        /**
         * The checks run in order: context, then callback, then the feature flags. The first
         * failure is thrown, as a NullPointerException for a missing value or an
         * UnsupportedOperationException when both features are off.
         */
        public GNCSListenerServiceConfig build() {
            if (appContext == null) {
                throw new NullPointerException("missing appContext, should call 'GNCSListenerServiceConfigBuilder.context'");
            } else if (appCallback == null) {
                throw new NullPointerException("missing appCallback, should call 'GNCSListenerServiceConfigBuilder.appCallback'");
            } else if (!smartNotificationsSupported && !musicControlsSupported) {
                throw new UnsupportedOperationException("at least one of 'GNCSListenerServiceConfigBuilder.smartNotificationsSupported(true)' or 'GNCSListenerServiceConfigBuilder.musicControlsSupported(true)' must be called");
            }
            return new GNCSListenerServiceConfig(appContext, remoteConfig, appCallback, smartNotificationsSupported, musicControlsSupported);
        }

        public GNCSListenerServiceConfigBuilder appCallback(IGNCSAppCallback appCallback) {
            this.appCallback = appCallback;
            return this;
        }

        /**
         * Keeps the application context rather than the one passed in. A null argument throws a
         * NullPointerException here.
         */
        public GNCSListenerServiceConfigBuilder context(Context context) {
            appContext = context.getApplicationContext();
            return this;
        }

        public GNCSListenerServiceConfigBuilder musicControlsSupported(boolean isSupported) {
            musicControlsSupported = isSupported;
            return this;
        }

        /**
         * build() does not check this value, so the config may carry a null remote configuration.
         */
        public GNCSListenerServiceConfigBuilder remoteConfig(RemoteConfiguration remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public GNCSListenerServiceConfigBuilder smartNotificationsSupported(boolean isSupported) {
            smartNotificationsSupported = isSupported;
            return this;
        }
    }
}
