package start

import androidx.work.impl.WorkManagerImpl
import com.garmin.android.library.mobileauth.AuthenticationHelper

/**
 * What a test's application leaves behind in statics: the application initializes WorkManager and the sign-in library
 * once, as once per process on a device, and both keep that in a static; Robolectric creates an application per test
 * in one process. Each test class that creates the application forgets them after each test (an @After that calls
 * [forget]), so the next test's application initializes them again.
 */
object ProcessStatics {
    fun forget() {
        WorkManagerImpl.setDelegate(null)
        AuthenticationHelper::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }
}
