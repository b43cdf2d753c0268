package base

import android.app.Service
import dagger.android.AndroidInjection

/**
 * Base of the app's services: injected before super.onCreate, so onCreate's body reads its fields.
 */
abstract class BaseService : Service() {

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }
}
