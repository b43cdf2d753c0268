/*
 * Member injector for NewMessageFragment; its Builder makes an injector bound to a given fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.newmessage.NewMessageFragment;

public interface NewMessageFragmentSubcomponent extends AndroidInjector<NewMessageFragment> {

    interface Builder extends AndroidInjector.Factory<NewMessageFragment> {}
}
