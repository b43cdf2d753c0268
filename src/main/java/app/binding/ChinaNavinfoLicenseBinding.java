/*
 * Gives typed access to a license screen's text view and toolbar, both found below a LinearLayout
 * root. Only bind is offered, so the caller inflates the layout itself and passes the root in.
 * bind looks up the two children in order and fails on the first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ChinaNavinfoLicenseBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatTextView chinaNavinfoLicense;

    @NonNull
    public final Toolbar toolbar;

    public ChinaNavinfoLicenseBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatTextView chinaNavinfoLicense,
            @NonNull Toolbar toolbar) {
        this.root = rootView;
        this.chinaNavinfoLicense = chinaNavinfoLicense;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ChinaNavinfoLicenseBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The text view is checked before the toolbar. If both are missing, the message names
            // only the text view, because the search stops there.
            id = R.id.china_navinfo_license;
            AppCompatTextView chinaNavinfoLicense = ViewBindings.findChildViewById(rootView, id);
            if (chinaNavinfoLicense == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast of the root is unchecked, so a root that is not a LinearLayout throws
            // ClassCastException even when both children were found.
            return new ChinaNavinfoLicenseBinding((LinearLayout) rootView, chinaNavinfoLicense,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
