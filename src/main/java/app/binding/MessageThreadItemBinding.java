/*
 * Builds or wraps one row of the message_threads_list_item layout. It holds the checkbox, an
 * images container, a progress bar, the contacts, recent-message and time text views and a status
 * image, plus the root under two field names. inflate creates the row and calls bind. bind looks
 * up the seven child ids in a fixed order and throws a NullPointerException that names the first
 * absent one. Otherwise it constructs the binding, passing the root both as rootView and as
 * contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the message_threads_list_item layout file and ids.
 */
public final class MessageThreadItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * bind never looks this view up. It holds the root itself, so contentLayout and rootView are the
   * same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout imagesLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView threadContacts;

  @NonNull
  public final TextView threadRecentMessage;

  @NonNull
  public final TextView threadRecentMessageTime;

  @NonNull
  public final AppCompatImageView threadStatusImage;

  /**
   * The parameter order differs from the field order: imagesLayout comes before contentLayout
   * here. Callers must follow this order, since both are layout types and a mix-up would either
   * fail to compile or bind the wrong view.
   */
  public MessageThreadItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
      @NonNull FrameLayout imagesLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView threadContacts,
      @NonNull TextView threadRecentMessage, @NonNull TextView threadRecentMessageTime,
      @NonNull AppCompatImageView threadStatusImage) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.contentLayout = contentLayout;
    this.imagesLayout = imagesLayout;
    this.progressBar = progressBar;
    this.threadContacts = threadContacts;
    this.threadRecentMessage = threadRecentMessage;
    this.threadRecentMessageTime = threadRecentMessageTime;
    this.threadStatusImage = threadStatusImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageThreadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only contributes layout parameters. The explicit addView
    // below attaches the row, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(com.garmin.android.apps.explore.R.layout.message_threads_list_item,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageThreadItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the first child that was
    // not found. The lookups after that one never run.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.imagesLayout;
      FrameLayout imagesLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      // This cast runs after the checkbox and imagesLayout lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException at this line and not later.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = com.garmin.android.apps.explore.R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.threadContacts;
      TextView threadContacts = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (threadContacts == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.threadRecentMessage;
      TextView threadRecentMessage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (threadRecentMessage == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.threadRecentMessageTime;
      TextView threadRecentMessageTime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (threadRecentMessageTime == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.threadStatusImage;
      AppCompatImageView threadStatusImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (threadStatusImage == null) {
        break missingId;
      }

      // contentLayout fills both the rootView and contentLayout slots. The remaining arguments
      // follow the constructor's parameter order, with imagesLayout before contentLayout.
      return new MessageThreadItemBinding(contentLayout, checkbox, imagesLayout,
          contentLayout, progressBar, threadContacts, threadRecentMessage, threadRecentMessageTime,
          threadStatusImage);
    }
    // Reached only through a break. getResourceName converts the stored id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
