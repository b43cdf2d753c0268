/*
 * Binds a LinearLayout screen made of a message text, a RecyclerView of options and a Toolbar.
 * There is no inflate, so bind must be given a tree inflated elsewhere. bind looks up the three
 * children in order and throws with the resource name of the first missing view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ImportOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView importMessage;

  @NonNull
  public final RecyclerView importOptions;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Keeps the references without checking them; bind is the path that ensures each one was found.
   */
  public ImportOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView importMessage,
      @NonNull RecyclerView importOptions, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.importMessage = importMessage;
    this.importOptions = importOptions;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImportOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id variable is overwritten before every lookup, so when the block breaks it still
    // identifies the child that was not found.
    missingId: {
      id = R.id.import_message;
      TextView importMessage = ViewBindings.findChildViewById(rootView, id);
      if (importMessage == null) {
        break missingId;
      }

      id = R.id.import_options;
      RecyclerView importOptions = ViewBindings.findChildViewById(rootView, id);
      if (importOptions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ImportOptionsBinding((LinearLayout) rootView, importMessage, importOptions,
          toolbar);
    }
    // The message uses the resource name rather than the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
