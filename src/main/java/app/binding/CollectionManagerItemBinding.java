/*
 * Binds a list-item layout whose ConstraintLayout root holds a large image, a barrier, a switch, a
 * text and an embedded summary block. The summary block gets its own CollectionSummaryBinding.
 * bind checks every child in turn and throws a NullPointerException naming the first missing ID.
 * inflate only inflates the layout, optionally attaches it, and then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollectionManagerItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout collectionManagerItem;

  @NonNull
  public final AppCompatImageView collectionLargeImage;

  @NonNull
  public final Barrier collectionStatusBarrier;

  @NonNull
  public final CollectionSummaryBinding collectionSummary;

  @NonNull
  public final Switch collectionSwitch;

  @NonNull
  public final TextView collectionText;

  public CollectionManagerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout collectionManagerItem,
      @NonNull AppCompatImageView collectionLargeImage, @NonNull Barrier collectionStatusBarrier,
      @NonNull CollectionSummaryBinding collectionSummary, @NonNull Switch collectionSwitch,
      @NonNull TextView collectionText) {
    this.rootView = rootView;
    this.collectionManagerItem = collectionManagerItem;
    this.collectionLargeImage = collectionLargeImage;
    this.collectionStatusBarrier = collectionStatusBarrier;
    this.collectionSummary = collectionSummary;
    this.collectionSwitch = collectionSwitch;
    this.collectionText = collectionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionManagerItemBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of the wrong type fails with a
    // ClassCastException before any missing-view check. This field and rootView end up as the same
    // object because findChildViewById searches below the root, not the root itself.
    ConstraintLayout collectionManagerItem = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.collectionLargeImage;
      AppCompatImageView collectionLargeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (collectionLargeImage == null) {
        break missingId;
      }

      id = R.id.collection_status_barrier;
      Barrier collectionStatusBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (collectionStatusBarrier == null) {
        break missingId;
      }

      id = R.id.collectionSummary;
      // The embedded block is found as a plain View and handed to CollectionSummaryBinding.bind.
      // That call throws for any of its own ten missing children, so the error message can name a
      // view inside the summary rather than one in this layout.
      View collectionSummary = ViewBindings.findChildViewById(rootView, id);
      if (collectionSummary == null) {
        break missingId;
      }
      CollectionSummaryBinding binding_collectionSummary = CollectionSummaryBinding.bind(collectionSummary);

      id = R.id.collection_switch;
      Switch collectionSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (collectionSwitch == null) {
        break missingId;
      }

      id = R.id.collection_text;
      TextView collectionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (collectionText == null) {
        break missingId;
      }

      // The constructor receives the same root twice, once as rootView and once as
      // collectionManagerItem.
      return new CollectionManagerItemBinding((ConstraintLayout) rootView, collectionManagerItem,
          collectionLargeImage, collectionStatusBarrier, binding_collectionSummary, collectionSwitch,
          collectionText);
    }
    // getResourceName turns the numeric ID into a readable resource name for the message. For an
    // ID the resources do not contain, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CollectionManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_manager_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
