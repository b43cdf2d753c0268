/*
 * Binds one map auto-download list item. The item has an icon button, a main text and a size text,
 * a cancel image, a progress bar, and a ConstraintLayout Barrier used for positioning. inflate
 * creates the item from its layout and passes the root to bind. bind resolves the six children by
 * id in a fixed order and returns the binding only if all six are present. Several field names
 * differ from their ids, so the lookup lines are where to check when a layout id changes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapAutoDownloadItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Barrier is a virtual helper that aligns to the edge of the views it references. It draws
   * nothing but still needs its id present for bind to succeed.
   */
  @NonNull
  public final Barrier downloadBarrier;

  @NonNull
  public final ImageButton downloadIcon;

  @NonNull
  public final TextView downloadMainText;

  @NonNull
  public final TextView downloadSizeText;

  /**
   * Typed as ImageView, unlike downloadIcon which is an ImageButton, so the view at this id may be
   * any ImageView.
   */
  @NonNull
  public final ImageView mapPriroVexCancel;

  @NonNull
  public final ProgressBar mapPriroVexProgress;

  public MapAutoDownloadItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier downloadBarrier, @NonNull ImageButton downloadIcon,
      @NonNull TextView downloadMainText, @NonNull TextView downloadSizeText,
      @NonNull ImageView mapPriroVexCancel,
      @NonNull ProgressBar mapPriroVexProgress) {
    this.rootView = rootView;
    this.downloadBarrier = downloadBarrier;
    this.downloadIcon = downloadIcon;
    this.downloadMainText = downloadMainText;
    this.downloadSizeText = downloadSizeText;
    this.mapPriroVexCancel = mapPriroVexCancel;
    this.mapPriroVexProgress = mapPriroVexProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapAutoDownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.map_auto_download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapAutoDownloadItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // findChildViewById returns a generic type, so the assignment casts. A view of the wrong
      // class under this id throws ClassCastException instead of reaching the null check.
      id = R.id.mapAutoDownloadBarrier;
      Barrier downloadBarrier = ViewBindings.findChildViewById(rootView, id);
      if (downloadBarrier == null) {
        break missingId;
      }

      // The ids carry a mapAutoDownload prefix that the fields drop. For example,
      // mapAutoDownloadMainTextView fills downloadMainText.
      id = R.id.mapAutoDownloadIcon;
      ImageButton downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.mapAutoDownloadMainTextView;
      TextView downloadMainText = ViewBindings.findChildViewById(rootView, id);
      if (downloadMainText == null) {
        break missingId;
      }

      id = R.id.mapAutoDownloadSizeTextView;
      TextView downloadSizeText = ViewBindings.findChildViewById(rootView, id);
      if (downloadSizeText == null) {
        break missingId;
      }

      id = R.id.mapPriroVexCancel;
      ImageView mapPriroVexCancel = ViewBindings.findChildViewById(rootView, id);
      if (mapPriroVexCancel == null) {
        break missingId;
      }

      id = R.id.mapPriroVexProgress;
      ProgressBar mapPriroVexProgress = ViewBindings.findChildViewById(rootView, id);
      if (mapPriroVexProgress == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast requires a ConstraintLayout root.
      return new MapAutoDownloadItemBinding((ConstraintLayout) rootView, downloadBarrier,
          downloadIcon, downloadMainText, downloadSizeText, mapPriroVexCancel,
          mapPriroVexProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
