package vl;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * com.google.android.gms.common.GoogleApiAvailabilityLight under its shortened name: h() is
 * getInstance, g() getErrorString, i() isGooglePlayServicesAvailable.
 */
public final class e_2 {
  private final GoogleApiAvailabilityLight availability;

  private e_2(GoogleApiAvailabilityLight availability) {
    this.availability = availability;
  }

  public static e_2 h() {
    return new e_2(GoogleApiAvailabilityLight.getInstance());
  }

  public String g(int errorCode) {
    return availability.getErrorString(errorCode);
  }

  public int i(Context context) {
    return availability.isGooglePlayServicesAvailable(context);
  }
}
