/*
 * Member injector for ThreadContactsFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.thread.ThreadContactsFragment;

public interface ThreadContactsFragmentSubcomponent extends AndroidInjector<ThreadContactsFragment> {

    interface Builder extends AndroidInjector.Factory<ThreadContactsFragment> {}
}
