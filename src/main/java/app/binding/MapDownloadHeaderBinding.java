/*
 * Binds a map-download header row whose ConstraintLayout root holds a barrier, a chevron, an icon,
 * a name, a description, a size text and a progress bar. inflate inflates the row, attaches it
 * only on request, and calls bind. bind checks the seven children in a fixed order inside one
 * labeled block and throws a NullPointerException naming the first missing ID. The constructor
 * only stores the references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapDownloadHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView mapDownloadItemChevron;

  @NonNull
  public final TextView mapDownloadItemDescription;

  @NonNull
  public final ImageView mapDownloadItemIcon;

  @NonNull
  public final TextView mapDownloadItemName;

  @NonNull
  public final ProgressBar mapDownloadItemProgress;

  @NonNull
  public final TextView mapDownloadItemSize;

  public MapDownloadHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull AppCompatImageView mapDownloadItemChevron,
      @NonNull TextView mapDownloadItemDescription, @NonNull ImageView mapDownloadItemIcon,
      @NonNull TextView mapDownloadItemName, @NonNull ProgressBar mapDownloadItemProgress,
      @NonNull TextView mapDownloadItemSize) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.mapDownloadItemChevron = mapDownloadItemChevron;
    this.mapDownloadItemDescription = mapDownloadItemDescription;
    this.mapDownloadItemIcon = mapDownloadItemIcon;
    this.mapDownloadItemName = mapDownloadItemName;
    this.mapDownloadItemProgress = mapDownloadItemProgress;
    this.mapDownloadItemSize = mapDownloadItemSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapDownloadHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which ID is reported. For example, a layout missing both
    // the description and the progress bar reports the description, the third lookup, and never
    // checks the rest.
    missingId: {
      id = R.id.barrier;
      // The barrier is a ConstraintLayout helper, not a visible widget, but it is still required
      // here. A layout without it fails on the very first lookup.
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.map_download_item_chevron;
      AppCompatImageView mapDownloadItemChevron = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (mapDownloadItemChevron == null) {
        break missingId;
      }

      id = R.id.map_download_item_description;
      TextView mapDownloadItemDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mapDownloadItemDescription == null) {
        break missingId;
      }

      id = R.id.map_download_item_icon;
      // Casting to ImageView accepts any ImageView subclass, while the chevron lookup above
      // demands AppCompatImageView specifically, so the two icon views are held to different type
      // rules.
      ImageView mapDownloadItemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mapDownloadItemIcon == null) {
        break missingId;
      }

      id = R.id.map_download_item_name;
      TextView mapDownloadItemName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mapDownloadItemName == null) {
        break missingId;
      }

      id = R.id.map_download_item_progress;
      // The progress bar must be a ProgressBar or one of its subclasses, or the cast throws a
      // ClassCastException before the null check is reached.
      ProgressBar mapDownloadItemProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (mapDownloadItemProgress == null) {
        break missingId;
      }

      id = R.id.map_download_item_size;
      TextView mapDownloadItemSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mapDownloadItemSize == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type surfaces here
      // rather than as a missing-view error.
      return new MapDownloadHeaderBinding((ConstraintLayout) rootView, barrier,
          mapDownloadItemChevron, mapDownloadItemDescription, mapDownloadItemIcon,
          mapDownloadItemName, mapDownloadItemProgress, mapDownloadItemSize);
    }
    // getResourceName resolves the failing ID into a readable name for the message. It throws
    // Resources.NotFoundException if the ID is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapDownloadHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached here. With attachToParent true, a
    // null parent fails with a NullPointerException on the next line.
    View root = inflater.inflate(R.layout.map_download_list_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
