/*
 * Supplies the CrashReporter binding built by PrivacyProvider.createPrivacyService from an
 * Application and a PrivacyAdvocate.
 */
package app.injection;

import analytics4.CrashReporter;
import analytics4.PrivacyAdvocate;
import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

// Exposes only the static provision method.
public abstract class ApplicationServiceFactory implements Factory<CrashReporter> {
    /**
     * Both arguments come from the caller; if the module returns null, a NullPointerException is
     * thrown.
     */
    public static CrashReporter provide(Application onboarding, PrivacyAdvocate ads) {
        return Preconditions.checkNotNullFromProvides(PrivacyProvider.createPrivacyService(onboarding, ads));
    }
}
