/*
 * Declares the Dagger-Android injector for WhatsNewItemFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.whatsnew.WhatsNewItemFragment;

public interface WhatsNewItemFragmentInjector extends AndroidInjector<WhatsNewItemFragment> {
    interface Builder extends AndroidInjector.Factory<WhatsNewItemFragment> {
    }

}
