/*
 * Dagger-android injector for GpxImportTrampolineActivity; the nested Builder creates it from the
 * activity instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.gpx.GpxImportTrampolineActivity;

public interface GpxImportTrampolineActivitySubcomponent extends AndroidInjector<GpxImportTrampolineActivity> {

    public interface Builder extends AndroidInjector.Factory<GpxImportTrampolineActivity> {
    }
}
