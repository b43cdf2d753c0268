/*
 * Supplies DefaultNames by passing the Context from its provider to
 * CourseLabelsProvider.createCourseLabels, then null-checking the result.
 */
package app.injection;

import android.content.Context;
import app.library.sync.DefaultNames;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextServiceFactory2 implements Factory<DefaultNames> {
    public final Provider<Context> provider;

    public ContextServiceFactory2(Provider<Context> vt) {
        this.provider = vt;
    }

    public static ContextServiceFactory2 create(Provider<Context> vt) {
        return new ContextServiceFactory2(vt);
    }

    public static DefaultNames provide(Context context) {
        return Preconditions.checkNotNullFromProvides(CourseLabelsProvider.createCourseLabels(context));
    }

    /**
     * Each call fetches the Context again and reruns the module method, so no DefaultNames is kept
     * between calls.
     */
    @Override
    public DefaultNames get() {
        return provide(provider.get());
    }
}
