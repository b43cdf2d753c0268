/*
 * Declares the Dagger-Android injector for SearchResultFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.norsalio.SearchResultFragment;

public interface SearchResultFragmentInjector extends AndroidInjector<SearchResultFragment> {
    interface Builder extends AndroidInjector.Factory<SearchResultFragment> {
    }
}
