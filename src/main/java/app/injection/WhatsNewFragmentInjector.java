/*
 * Declares the Dagger-Android injector for WhatsNewFragment, with a nested Builder as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.whatsnew.WhatsNewFragment;

public interface WhatsNewFragmentInjector extends AndroidInjector<WhatsNewFragment> {
    interface Builder extends AndroidInjector.Factory<WhatsNewFragment> {
    }

}
