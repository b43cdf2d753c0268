/*
 * Builds GpxFeature objects from three providers. Each get() asks every provider once, in the
 * order client, resources, context, then passes the three results to the constructor. So every
 * get() call makes a new GpxFeature.
 */
package app.gpx.injection;

import android.content.Context;
import android.content.res.Resources;

import api.Client;

import ui.gpx.GpxFeature;

public final class GpxFeatureFactory implements bs.e_2<GpxFeature> {
  public final ut.a_2<Client> clientProvider;

  public final ut.a_2<Resources> resourcesProvider;

  public final ut.a_2<Context> contextProvider;

  public GpxFeatureFactory(
      ut.a_2<Client> clientProvider,
      ut.a_2<Resources> resourcesProvider,
      ut.a_2<Context> contextProvider) {
    this.clientProvider = clientProvider;
    this.resourcesProvider = resourcesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GpxFeature get() {
    // Values are fetched at each call, not when the factory is built.
    return newGpxFeature(
        clientProvider.get(), resourcesProvider.get(), contextProvider.get());
  }

  public static GpxFeatureFactory create(
      ut.a_2<Client> clientProvider,
      ut.a_2<Resources> resourcesProvider,
      ut.a_2<Context> contextProvider) {
    return new GpxFeatureFactory(clientProvider, resourcesProvider, contextProvider);
  }

  /**
   * Takes the three values directly, and get() routes through it.
   */
  public static GpxFeature newGpxFeature(Client client, Resources resources, Context context) {
    return new GpxFeature(client, resources, context);
  }
}
