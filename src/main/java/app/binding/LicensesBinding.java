/*
 * Binds an already inflated licenses screen. bind finds the data licenses, license agreement and
 * software licenses text views and the toolbar under the given root, in that order, then stores
 * them with the LinearLayout root in final fields. The first id that cannot be found stops the
 * lookups and is reported by name in a NullPointerException, so a binding is never built with only
 * some of its views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the licenses views and ids.
 */
public final class LicensesBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dataLicensesText;

  @NonNull
  public final TextView licenseAgreementText;

  @NonNull
  public final TextView softwareLicensesText;

  @NonNull
  public final Toolbar toolbar;

  public LicensesBinding(@NonNull LinearLayout rootView, @NonNull TextView dataLicensesText,
      @NonNull TextView licenseAgreementText, @NonNull TextView softwareLicensesText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.dataLicensesText = dataLicensesText;
    this.licenseAgreementText = licenseAgreementText;
    this.softwareLicensesText = softwareLicensesText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicensesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so after a break the error path below reports the
    // view that failed, not the last one tried successfully.
    missingId: {
      // The field names add a Text suffix that the ids lack. The ids used here, not the field
      // names, must match the layout.
      id = R.id.data_licenses;
      TextView dataLicensesText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dataLicensesText == null) {
        break missingId;
      }

      id = R.id.license_agreement;
      TextView licenseAgreementText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (licenseAgreementText == null) {
        break missingId;
      }

      id = R.id.software_licenses;
      TextView softwareLicensesText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (softwareLicensesText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root to LinearLayout happens only after all four lookups pass. A root of
      // another type then throws ClassCastException instead of the missing-id message.
      return new LicensesBinding((LinearLayout) rootView, dataLicensesText, licenseAgreementText,
          softwareLicensesText, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
