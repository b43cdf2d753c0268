/*
 * Declares the Dagger-Android injector for MessageThreadsListFragment, with a nested Builder
 * serving as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.threadslist.MessageThreadsListFragment;

public interface MessageThreadsListFragmentInjector extends AndroidInjector<MessageThreadsListFragment> {
    interface Builder extends AndroidInjector.Factory<MessageThreadsListFragment> {
    }
}
