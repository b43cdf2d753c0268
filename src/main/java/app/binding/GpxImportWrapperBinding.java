/*
 * Binds the GPX import wrapper screen, which holds a failure message, a progress bar and a
 * toolbar. inflate loads activity_gpx_import_wrapper and forwards its root to bind. bind finds the
 * three children by id, throws a NullPointerException naming the first one that is absent, and
 * otherwise builds the binding around the ConstraintLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * A view binding class for activity_gpx_import_wrapper.xml
 */
public final class GpxImportWrapperBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from the id dynamic_feature_install_failed_message, so a search for the field name
     * will not find it in the layout.
     */
    @NonNull
    public final TextView failedMessage;

    /**
     * Bound from the id dynamic_feature_install_progress.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Toolbar toolbar;

    public GpxImportWrapperBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull TextView failedMessage,
                                   @NonNull ProgressBar progressBar,
                                   @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.failedMessage = failedMessage;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static GpxImportWrapperBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GpxImportWrapperBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root. addView runs
        // only when attachToParent is true, and then parent must be non-null.
        View rootView = inflater.inflate(R.layout.activity_gpx_import_wrapper, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull
    public static GpxImportWrapperBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order failed message, progress bar, toolbar. Each failure exits the
        // block with id pointing at the missing view.
        missingId: {
            id = R.id.dynamic_feature_install_failed_message;
            TextView failedMessage = ViewBindings.findChildViewById(rootView, id);
            if (failedMessage == null) {
                break missingId;
            }

            id = R.id.dynamic_feature_install_progress;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new GpxImportWrapperBinding((ConstraintLayout) rootView,
                    failedMessage, progressBar, toolbar);
        }
        // The numeric id is resolved to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
