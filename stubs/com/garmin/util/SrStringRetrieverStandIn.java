// Stand-in for the native library "sr" behind com.garmin.util.StringRetriever (the library is not here): it yields
// none of the strings that the library holds, so every lookup gives null. Robolectric puts it in place of the three
// native methods (src/test/resources/robolectric.properties).
package com.garmin.util;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StringRetriever.class)
public class SrStringRetrieverStandIn {

  @Implementation
  protected static String a(Context context) {
    return null;
  }

  @Implementation
  protected static String b(Context context) {
    return null;
  }

  @Implementation
  protected static String c(Context context, int id) {
    return null;
  }
}
