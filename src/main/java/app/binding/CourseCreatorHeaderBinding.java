/*
 * Wraps the course creator header layout and exposes its cancel button and the toolbar used as the
 * header title. inflate creates the tree detached, attaches it to parent only when asked, and
 * delegates to bind. bind resolves both children by ID and fails with the missing resource name if
 * either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class CourseCreatorHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton cancelButton;

  @NonNull
  public final Toolbar headerTitle;

  public CourseCreatorHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton cancelButton, @NonNull Toolbar headerTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseCreatorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent with attach set to false. Layout parameters from
    // parent still apply, while the returned view stays this layout's own root.
    View root = inflater.inflate(R.layout.map_layers_course_creator_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseCreatorHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mapLayersCourseCreatorCancelButton;
      AppCompatImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // headerTitle is typed as a Toolbar, so the view with this ID must be a Toolbar in the
      // layout, or the assignment fails at runtime with ClassCastException.
      id = R.id.mapLayersCourseCreatorHeaderTitle;
      Toolbar headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a missing child is reported before a
      // non-ConstraintLayout root would be.
      return new CourseCreatorHeaderBinding((ConstraintLayout) rootView, cancelButton, headerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
