/*
 * Binds the map share view tree, rooted in a LinearLayout, exposing a toolbar and an account
 * section with a title, a description and its border, a URL text and an image button. There is no
 * inflate method, so callers inflate the layout themselves and pass its root to bind. bind checks
 * seven IDs in field order. It returns a binding with all of them set, or throws a
 * NullPointerException naming the first absent one.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapShareBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final ConstraintLayout accountMapShare;

    public final AppCompatImageButton mapShareButton;

    public final TextView mapShareDescription;

    /**
     * Typed as plain View, so any widget class in the layout satisfies this lookup.
     */
    public final View mapShareDescriptionBorder;

    /**
     * Declared as AppCompatTextView rather than TextView, so assigning the lookup result throws
     * ClassCastException if the layout uses a plain TextView for this ID.
     */
    public final AppCompatTextView mapShareTitle;

    public final TextView mapShareUrl;

    public final Toolbar toolbar;

    /**
     * Stores references as given. No checks happen here, so callers other than bind must supply
     * non-null views themselves.
     */
    public MapShareBinding(LinearLayout rootView, ConstraintLayout accountMapShare,
                           AppCompatImageButton mapShareButton, TextView mapShareDescription,
                           View mapShareDescriptionBorder, AppCompatTextView mapShareTitle,
                           TextView mapShareUrl, Toolbar toolbar) {
        this.rootView = rootView;
        this.accountMapShare = accountMapShare;
        this.mapShareButton = mapShareButton;
        this.mapShareDescription = mapShareDescription;
        this.mapShareDescriptionBorder = mapShareDescriptionBorder;
        this.mapShareTitle = mapShareTitle;
        this.mapShareUrl = mapShareUrl;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MapShareBinding bind(View rootView) {

        int id;
        // Each null lookup breaks here with id naming the failed view. For example, if
        // account_map_share, map_share_button and map_share_description are found but
        // map_share_description_border is not, the thrown message names
        // map_share_description_border.
        missingId:
        {
            id = R.id.account_map_share;
            ConstraintLayout accountMapShare = ViewBindings.findChildViewById(rootView, id);
            if (accountMapShare == null) {
                break missingId;
            }

            id = R.id.map_share_button;
            AppCompatImageButton mapShareButton = ViewBindings.findChildViewById(rootView, id);
            if (mapShareButton == null) {
                break missingId;
            }

            id = R.id.map_share_description;
            TextView mapShareDescription = ViewBindings.findChildViewById(rootView, id);
            if (mapShareDescription == null) {
                break missingId;
            }

            id = R.id.map_share_description_border;
            View mapShareDescriptionBorder = ViewBindings.findChildViewById(rootView, id);
            if (mapShareDescriptionBorder == null) {
                break missingId;
            }

            id = R.id.map_share_title;
            AppCompatTextView mapShareTitle = ViewBindings.findChildViewById(rootView, id);
            if (mapShareTitle == null) {
                break missingId;
            }

            id = R.id.map_share_url;
            TextView mapShareUrl = ViewBindings.findChildViewById(rootView, id);
            if (mapShareUrl == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast to LinearLayout happens only after all seven lookups succeed, so a
            // wrong root type surfaces as ClassCastException here.
            return new MapShareBinding((LinearLayout) rootView, accountMapShare, mapShareButton, mapShareDescription,
                    mapShareDescriptionBorder, mapShareTitle, mapShareUrl, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
