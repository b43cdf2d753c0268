/*
 * Declares the Dagger-Android injector for WhatWillBeNewFragment, with a nested Builder serving as
 * its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.creation.whatwillbenew.WhatWillBeNewFragment;

public interface WhatWillBeNewFragmentInjector extends AndroidInjector<WhatWillBeNewFragment> {
    interface Builder extends AndroidInjector.Factory<WhatWillBeNewFragment> {
    }

}
