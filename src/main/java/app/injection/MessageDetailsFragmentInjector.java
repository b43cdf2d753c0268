/*
 * Declares the Dagger-Android injector for MessageDetailsFragment, with a nested Builder serving
 * as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.details.MessageDetailsFragment;

public interface MessageDetailsFragmentInjector extends AndroidInjector<MessageDetailsFragment> {
    interface Builder extends AndroidInjector.Factory<MessageDetailsFragment> {
    }
}
