/*
 * Declares the Dagger-Android injector for MessageThreadFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.thread.MessageThreadFragment;

public interface MessageThreadFragmentInjector extends AndroidInjector<MessageThreadFragment> {
    interface Builder extends AndroidInjector.Factory<MessageThreadFragment> {
    }
}
