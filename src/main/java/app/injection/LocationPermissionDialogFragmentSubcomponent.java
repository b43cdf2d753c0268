/*
 * Declares the dagger-android injector for LocationPermissionDialogFragment; the nested Builder
 * creates it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import util.LocationPermissionDialogFragment;

public interface LocationPermissionDialogFragmentSubcomponent extends AndroidInjector<LocationPermissionDialogFragment> {

    public interface Builder extends AndroidInjector.Factory<LocationPermissionDialogFragment> {
    }
}
