/*
 * Dagger-android injector for ShareBroadcastReceiver; the nested Builder creates the injector from
 * a receiver instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import util.ShareBroadcastReceiver;

public interface ShareBroadcastReceiverSubcomponent extends AndroidInjector<ShareBroadcastReceiver> {

    public interface Builder extends AndroidInjector.Factory<ShareBroadcastReceiver> {
    }
}
