/*
 * Declares the dagger-android injector for DeleteMessageDialogFragment; the nested Builder creates
 * it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import messagedetails.DeleteMessageDialogFragment;

public interface DeleteMessageDialogFragmentSubcomponent extends AndroidInjector<DeleteMessageDialogFragment> {

    public interface Builder extends AndroidInjector.Factory<DeleteMessageDialogFragment> {
    }
}
