package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.adddevicecollection.TelneNiaDialog;

/**
 * Injects TelneNiaDialog members; Builder is its AndroidInjector.Factory.
 */
public interface TelneNiaDialogSubcomponent extends AndroidInjector<TelneNiaDialog> {

    public interface Builder extends AndroidInjector.Factory<TelneNiaDialog> {
    }
}
