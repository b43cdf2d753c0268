/*
 * Binds a splash header view tree rooted in a ConstraintLayout: three images, a beta label and
 * four guidelines. There is no inflate method, so the caller inflates the layout and passes its
 * root to bind. bind checks eight IDs in field order and casts the root last. It either returns a
 * binding with every field set or throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SplashHeaderBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final AppCompatImageView backgroundImage;

    public final TextView betaLabel;

    public final AppCompatImageView bottomImage;

    /**
     * Guideline is a ConstraintLayout helper that other views are constrained to. It shows no
     * content, but it must still be present and of this type for bind to succeed.
     */
    public final Guideline bottomImageGuideline;

    public final AppCompatImageView topImage;

    public final Guideline topImageHorizontalGuideline;

    /**
     * The trailing 1 and 2 match two separate IDs, top_image_vertical_guideline1 and
     * top_image_vertical_guideline2.
     */
    public final Guideline topImageVerticalGuideline1;

    public final Guideline topImageVerticalGuideline2;

    /**
     * Fields are set directly from the arguments without checks; only bind guarantees that they
     * are non-null.
     */
    public SplashHeaderBinding(ConstraintLayout rootView,
                               AppCompatImageView backgroundImage, TextView betaLabel,
                               AppCompatImageView bottomImage,
                               Guideline bottomImageGuideline, AppCompatImageView topImage,
                               Guideline topImageHorizontalGuideline,
                               Guideline topImageVerticalGuideline1,
                               Guideline topImageVerticalGuideline2) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.betaLabel = betaLabel;
        this.bottomImage = bottomImage;
        this.bottomImageGuideline = bottomImageGuideline;
        this.topImage = topImage;
        this.topImageHorizontalGuideline = topImageHorizontalGuideline;
        this.topImageVerticalGuideline1 = topImageVerticalGuideline1;
        this.topImageVerticalGuideline2 = topImageVerticalGuideline2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SplashHeaderBinding bind(View rootView) {

        int id;
        // A null from any lookup breaks out of this block with id set to that view's ID, skipping
        // the remaining lookups and the constructor.
        missingId:
        {
            id = R.id.background_image;
            AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.beta_label;
            TextView betaLabel = ViewBindings.findChildViewById(rootView, id);
            if (betaLabel == null) {
                break missingId;
            }

            id = R.id.bottom_image;
            AppCompatImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
            if (bottomImage == null) {
                break missingId;
            }

            // The guidelines are looked up like the images, so a layout that drops or renames a
            // guideline ID fails bind just as a missing image would.
            id = R.id.bottom_image_guideline;
            Guideline bottomImageGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomImageGuideline == null) {
                break missingId;
            }

            id = R.id.top_image;
            AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
            if (topImage == null) {
                break missingId;
            }

            id = R.id.top_image_horizontal_guideline;
            Guideline topImageHorizontalGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topImageHorizontalGuideline == null) {
                break missingId;
            }

            id = R.id.top_image_vertical_guideline1;
            Guideline topImageVerticalGuideline1 = ViewBindings.findChildViewById(rootView, id);
            if (topImageVerticalGuideline1 == null) {
                break missingId;
            }

            id = R.id.top_image_vertical_guideline2;
            Guideline topImageVerticalGuideline2 = ViewBindings.findChildViewById(rootView, id);
            if (topImageVerticalGuideline2 == null) {
                break missingId;
            }

            // Casting the root to ConstraintLayout after all eight lookups means a root of another
            // type throws ClassCastException, not the missing-view exception.
            return new SplashHeaderBinding((ConstraintLayout) rootView, backgroundImage, betaLabel, bottomImage,
                    bottomImageGuideline, topImage, topImageHorizontalGuideline, topImageVerticalGuideline1,
                    topImageVerticalGuideline2);
        }
        // Example: if the first five lookups succeed but top_image_horizontal_guideline is absent,
        // id equals R.id.top_image_horizontal_guideline and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
