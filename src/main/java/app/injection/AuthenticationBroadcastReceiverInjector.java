/*
 * Declares the Dagger-Android injector for AuthenticationBroadcastReceiver, with a nested Builder
 * serving as its AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import devices.AuthenticationBroadcastReceiver;

public interface AuthenticationBroadcastReceiverInjector extends AndroidInjector<AuthenticationBroadcastReceiver> {

    interface Builder extends AndroidInjector.Factory<AuthenticationBroadcastReceiver> {
    }

}
