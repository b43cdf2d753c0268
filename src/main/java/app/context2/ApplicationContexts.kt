/*
 * Exposes an Application's applicationContext through a Java-callable static method.
 */
package app.context2

import android.app.Application
import android.content.Context

object ApplicationContexts {
    @JvmStatic fun getApplicationContext(application: Application): Context = application.applicationContext
}
