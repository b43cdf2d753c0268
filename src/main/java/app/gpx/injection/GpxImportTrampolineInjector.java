/*
 * Stores a token retriever in a GpxImportTrampolineActivity's accessTokenRetriever field; null is
 * stored as given.
 */
package app.gpx.injection;

import com.garmin.account.AccountManager;

import ui.gpx.GpxImportTrampolineActivity;

public final class GpxImportTrampolineInjector {
  public static void injectTokenRetriever(
      GpxImportTrampolineActivity instance,
      AccountManager.ExploreAccessTokenRetriever tokenRetriever) {
    instance.accessTokenRetriever = tokenRetriever;
  }
}
