// Stand-in for the native library "sr" behind com.garmin.util.EnvironmentCheck (the library is not here). Like a
// licence server that always refuses, it reports every environment as unsupported and incompatible and sets no
// status flags; the app's own check then reports "Robot detected" and closes its screen, as it does on a device
// that fails. Robolectric puts it in place of the three native methods (src/test/resources/robolectric.properties);
// System.loadLibrary is a no-op there.
package com.garmin.util;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EnvironmentCheck.class)
public class SrEnvironmentCheckStandIn {

  /** isSupported: no environment is supported. */
  @Implementation
  protected static boolean c(Context context) {
    return false;
  }

  /** isCompatible: no environment is compatible. */
  @Implementation
  protected static boolean a(Context context) {
    return false;
  }

  /** getStatusCode: no status flags. */
  @Implementation
  protected static int b(Context context) {
    return 0;
  }
}
