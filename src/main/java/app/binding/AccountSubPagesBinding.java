/*
 * Holds the eight sub-page text views of the account section so callers can use them as fields
 * instead of looking each one up. inflate builds the layout and passes its root to bind. bind
 * finds each child in a fixed order and either returns a binding with all eight children set or
 * throws. The root must be a LinearLayout, because bind casts it to that type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountSubPagesBinding implements ViewBinding {
    /**
     * The layout's outermost view, which getRoot returns. bind looks up the eight text views below
     * it.
     */
    public final LinearLayout root;

    public final TextView appInfo;

    public final TextView appSettings;

    public final TextView contacts;

    public final TextView dataConsent;

    public final TextView licenses;

    public final TextView livetrack;

    public final TextView mapShare;

    public final TextView privacyPolicy;

    public AccountSubPagesBinding(
            LinearLayout root,
            TextView appInfo,
            TextView appSettings,
            TextView contacts,
            TextView dataConsent,
            TextView licenses,
            TextView livetrack,
            TextView mapShare,
            TextView privacyPolicy) {
        this.root = root;
        this.appInfo = appInfo;
        this.appSettings = appSettings;
        this.contacts = contacts;
        this.dataConsent = dataConsent;
        this.licenses = licenses;
        this.livetrack = livetrack;
        this.mapShare = mapShare;
        this.privacyPolicy = privacyPolicy;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static AccountSubPagesBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attachToParent is true, because inflating with true
        // returns the parent instead of the new view, and bind needs the new layout's own root.
        View root = inflater.inflate(R.layout.account_section_sub_pages, parent, false);
        // Attaching here after inflation has the same effect as attaching during inflation. When
        // attachToParent is true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the views in the order of the fields. The first one not found ends the search, so a
     * layout missing several IDs reports only the earliest of them.
     */
    public static AccountSubPagesBinding bind(View rootView) {
        int id;
        // Breaking out of this labeled block skips the return and leaves id holding the ID just
        // tried. The code after the block uses that ID to name the missing view.
        missingId: {
            id = R.id.account_app_info;
            // Each lookup searches below rootView. A view with the right ID but another type fails
            // the cast with ClassCastException rather than reaching the exception below.
            TextView appInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appInfo != null) {
                id = R.id.account_app_settings;
                TextView appSettings = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (appSettings == null) {
                    break missingId;
                }
                id = R.id.account_contacts;
                TextView contacts = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (contacts == null) {
                    break missingId;
                }
                id = R.id.account_data_consent;
                TextView dataConsent = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (dataConsent == null) {
                    break missingId;
                }
                id = R.id.account_licenses;
                TextView licenses = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (licenses == null) {
                    break missingId;
                }
                id = R.id.account_livetrack;
                TextView livetrack = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (livetrack == null) {
                    break missingId;
                }
                id = R.id.account_mapshare;
                TextView mapShare = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (mapShare == null) {
                    break missingId;
                }
                id = R.id.account_privacy_policy;
                TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (privacyPolicy == null) {
                    break missingId;
                }

                return new AccountSubPagesBinding(
                        (LinearLayout) rootView,
                        appInfo,
                        appSettings,
                        contacts,
                        dataConsent,
                        licenses,
                        livetrack,
                        mapShare,
                        privacyPolicy);
            }
            // Reached only when the app info view was not found, so the message names that ID.
            id = R.id.account_app_info;
        }
        // getResourceName turns the numeric ID into its full resource name, so the message reads
        // Missing required view with ID: followed by package, type and entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
