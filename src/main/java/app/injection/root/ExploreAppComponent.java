package app.injection.root;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import authentication.MobileAuthLifecycleObserver;
import com.garmin.explore.deviceinteraction.RemoteDeviceManager;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Provider;
import location.ExploreLocationLifecycleObserver;
import ui.gpx.GpxExport;
import ui.gpx.GpxFeature;

/**
 * The application's injection root, written by hand in the form of Dagger's generated components (the
 * project has no annotation processing). It creates the generated-style factories of app/injection and of
 * the packages beside it, keeps the app-wide bindings as singletons, and hands each activity, fragment,
 * service, receiver and provider to the injector registered for its class.
 *
 * It is laid out by feature: each *Bindings class holds the providers of one part of the app, each
 * *Injectors class registers the injectors of the components of one part.
 */
public final class ExploreAppComponent {
  public final Application application;

  public final javax.inject.Provider<Application> applicationProvider;

  public final javax.inject.Provider<Context> contextProvider;

  public final javax.inject.Provider<Resources> resourcesProvider;

  final WorkBindings work;

  AppBindings app;

  private final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories = new LinkedHashMap<>();

  private ExploreAppComponent(Application application) {
    this.application = application;
    this.applicationProvider = Providers.instance(application);
    this.contextProvider = Providers.instance((Context) application);
    this.resourcesProvider = Providers.singleton(() -> application.getResources());
    this.work = new WorkBindings(contextProvider);
    this.gpxExport = Providers.singleton(
        () -> new GpxExport(application, app.databases.libraryDao.get(), app.databases.lineDataStore.get()));
  }

  public static ExploreAppComponent create(Application application) {
    ExploreAppComponent component = new ExploreAppComponent(application);
    PairingInjectors.register(component);
    component.app = new AppBindings(component);
    return component;
  }

  /** Registers the injector factory of one component class. */
  <T> void bindInjector(Class<T> type, AndroidInjector.Factory<T> factory) {
    injectorFactories.put(type, () -> factory);
  }

  /** The app's device manager, which the application starts once at launch. */
  public RemoteDeviceManager remoteDeviceManager() {
    return app.devices.remoteDeviceManager.get();
  }

  /** The sign-in library's set-up, which the application attaches to the process's lifecycle. */
  public MobileAuthLifecycleObserver mobileAuthLifecycleObserver() {
    return app.mobileAuthLifecycleObserver.get();
  }

  /** The phone's location and heading for the live lines and the navigation, which follow the app's foreground. */
  public ExploreLocationLifecycleObserver exploreLocationLifecycleObserver() {
    return app.devices.exploreLocationLifecycleObserver.get();
  }

  private final javax.inject.Provider<GpxExport> gpxExport;

  /** The GPX module's export, which the application hands out once the module is installed (else null). */
  public GpxExport gpxExport() {
    return app.start.gpxFeature.get().getPresence() == GpxFeature.Presence.INSTALLED ? gpxExport.get() : null;
  }

  /** The injector that AndroidInjection and AndroidSupportInjection reach through the application. */
  public DispatchingAndroidInjector<Object> androidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(injectorFactories, Collections.emptyMap());
  }
}
