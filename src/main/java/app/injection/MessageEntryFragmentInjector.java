/*
 * Declares the Dagger-Android injector for MessageEntryFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.entry.MessageEntryFragment;

public interface MessageEntryFragmentInjector extends AndroidInjector<MessageEntryFragment> {
    interface Builder extends AndroidInjector.Factory<MessageEntryFragment> {
    }
}
