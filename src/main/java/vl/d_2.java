package vl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * com.google.android.gms.common.GoogleApiAvailability under its shortened name: q() is getInstance,
 * i() isGooglePlayServicesAvailable, m() isUserResolvableError, n() getErrorDialog.
 */
public final class d_2 {
  private final GoogleApiAvailability availability;

  private d_2(GoogleApiAvailability availability) {
    this.availability = availability;
  }

  public static d_2 q() {
    return new d_2(GoogleApiAvailability.getInstance());
  }

  public int i(Context context) {
    return availability.isGooglePlayServicesAvailable(context);
  }

  public boolean m(int errorCode) {
    return availability.isUserResolvableError(errorCode);
  }

  public Dialog n(Activity activity, int errorCode, int requestCode) {
    return availability.getErrorDialog(activity, errorCode, requestCode);
  }
}
