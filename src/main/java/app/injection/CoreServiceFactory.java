/*
 * Dagger factory that turns an AnnotationIdRegistry into a MapAnnotationMapper. create wraps the
 * registry provider, and each get resolves the registry and passes it to the static
 * provideCoreService, which delegates to MapModule.createMapPackage.
 */
package app.injection;

import dagger.internal.Factory;
import app.map.AnnotationIdRegistry;
import app.map2.MapAnnotationMapper;

public final class CoreServiceFactory implements Factory<MapAnnotationMapper> {
    public final javax.inject.Provider<AnnotationIdRegistry> dependencyProvider;

    public CoreServiceFactory(javax.inject.Provider<AnnotationIdRegistry> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    public static CoreServiceFactory create(javax.inject.Provider<AnnotationIdRegistry> dependencyProvider) {
        return new CoreServiceFactory(dependencyProvider);
    }

    public static MapAnnotationMapper provideCoreService(AnnotationIdRegistry dependency) {
        MapAnnotationMapper map_annotation_mapper = MapModule.createMapPackage(dependency);
        // A null mapper from MapModule throws a NullPointerException here and is never injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(map_annotation_mapper);
    }

    @Override
    public MapAnnotationMapper get() {
        return provideCoreService(this.dependencyProvider.get());
    }
}
