/*
 * Dagger factory for an ActivityDialogHandler. get resolves a Context from the provider, and
 * provideContextService builds the handler with ActivityHooks.createActivityCallbacks.
 */
package app.injection;

import android.content.Context;

import dagger.internal.Factory;
import app.settings3.ActivityDialogHandler;
import javax.inject.Provider;

public final class ContextServiceFactory3 implements Factory<ActivityDialogHandler> {
    public final Provider<Context> provider;

    /**
     * This factory has no static create, so this constructor is the only way to supply the Context
     * provider.
     */
    public ContextServiceFactory3(Provider<Context> provider) {
        this.provider = provider;
    }

    public static ActivityDialogHandler provideContextService(Context context) {
        ActivityDialogHandler activity_dialog_handler = ActivityHooks.createActivityCallbacks(context);
        return dagger.internal.Preconditions.checkNotNullFromProvides(activity_dialog_handler);
    }

    @Override
    public ActivityDialogHandler get() {
        return provideContextService(provider.get());
    }
}
