/*
 * Dagger-android injector for HelpActivity; the nested Builder creates it from the activity.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.help.HelpActivity;

public interface HelpActivitySubcomponent extends AndroidInjector<HelpActivity> {

    public interface Builder extends AndroidInjector.Factory<HelpActivity> {
    }
}
