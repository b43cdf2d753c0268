/*
 * Static setters that write a DeveloperSettingsStore, an EventTracker and a
 * WebMapShareWorkerScheduler straight into a MapShareFragment's fields, with no null checks; the
 * calls don't depend on each other's order.
 */
package ui.accountdetails;

import analytics4.EventTracker;
import app.settings.DeveloperSettingsStore;

/**
 * Sets the injected fields of a {@link MapShareFragment}.
 */
public final class MapShareFragmentInjector {

    public static void injectViewModel(MapShareFragment ancestor, DeveloperSettingsStore viewModel) {
        ancestor.viewModel = viewModel;
    }

    public static void injectAnalytics(MapShareFragment ancestor, EventTracker analytics) {
        ancestor.analytics = analytics;
    }

    public static void injectWorker(MapShareFragment ancestor, WebMapShareWorker.WebMapShareWorkerScheduler worker) {
        ancestor.worker = worker;
    }

}
