package app.injection;

import app.collections2.CollectionDeleteDialogFragment;
import dagger.android.AndroidInjector;

/**
 * Injects CollectionDeleteDialogFragment members; Builder is its AndroidInjector.Factory.
 */
public interface CollectionDeleteDialogFragmentSubcomponent extends AndroidInjector<CollectionDeleteDialogFragment> {

    public interface Builder extends AndroidInjector.Factory<CollectionDeleteDialogFragment> {
    }
}
