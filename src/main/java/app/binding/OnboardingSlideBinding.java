/*
 * Holds typed references to an onboarding slide: a Lottie animation view, a Guideline and two text
 * views on a ConstraintLayout root. bind resolves them in a fixed order from an already inflated
 * root. It stops at the first absent one with a NullPointerException naming its id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.garmin.android.apps.explore.R;

public final class OnboardingSlideBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final LottieAnimationView animationImageView;
    /**
     * Positions other views within the ConstraintLayout and draws nothing itself.
     */
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final TextView slideMainText;
    @NonNull
    public final TextView slideSecondaryText;

    public OnboardingSlideBinding(@NonNull ConstraintLayout rootView,
            @NonNull LottieAnimationView animationImageView, @NonNull Guideline guideline,
            @NonNull TextView slideMainText, @NonNull TextView slideSecondaryText) {
        this.rootView = rootView;
        this.animationImageView = animationImageView;
        this.guideline = guideline;
        this.slideMainText = slideMainText;
        this.slideSecondaryText = slideSecondaryText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingSlideBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        // Order matters only for reporting. The first null among animationImageView, guideline,
        // slideMainText and slideSecondaryText decides which name the exception carries, and later
        // views are not searched.
        missingId: {
            id = R.id.animationImageView;
            LottieAnimationView animationImageView = ViewBindings.findChildViewById(rootView, id);
            if (animationImageView == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.slideMainText;
            TextView slideMainText = ViewBindings.findChildViewById(rootView, id);
            if (slideMainText == null) {
                break missingId;
            }

            id = R.id.slideSecondaryText;
            TextView slideSecondaryText = ViewBindings.findChildViewById(rootView, id);
            if (slideSecondaryText == null) {
                break missingId;
            }

            // Reached only when all four children were found; the cast needs the root to be a
            // ConstraintLayout.
            return new OnboardingSlideBinding((ConstraintLayout) rootView, animationImageView,
                    guideline, slideMainText, slideSecondaryText);
        }
        // For example, a root lacking both text views fails at slideMainText, so only that name
        // appears.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
