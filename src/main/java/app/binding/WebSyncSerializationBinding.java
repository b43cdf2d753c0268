/*
 * Binds a small form for choosing a serialization format: a RadioGroup, JSON and protobuf radio
 * buttons, and a message text. inflate builds the form from its layout and calls bind. bind
 * resolves the four children and returns the binding only when all of them exist. The binding
 * neither reads nor sets the checked button; that is left to whoever holds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WebSyncSerializationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RadioButton jsonButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RadioButton protobufButton;

  @NonNull
  public final RadioGroup radioGroup;

  public WebSyncSerializationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton jsonButton, @NonNull TextView messageText,
      @NonNull RadioButton protobufButton, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.jsonButton = jsonButton;
    this.messageText = messageText;
    this.protobufButton = protobufButton;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebSyncSerializationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.web_sync_serialization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebSyncSerializationBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // jsonButton and protobufButton are found from rootView directly, not through radioGroup, so
      // bind does not check that they sit inside that group.
      id = R.id.json;
      RadioButton jsonButton = ViewBindings.findChildViewById(rootView, id);
      if (jsonButton == null) {
        break missingId;
      }

      // This id comes from a different R class than every other lookup here. The layout's message
      // text must carry exactly that id for the lookup to succeed.
      id = com.garmin.android.gncs.R.id.message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.protobuf;
      RadioButton protobufButton = ViewBindings.findChildViewById(rootView, id);
      if (protobufButton == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast requires a ConstraintLayout root.
      return new WebSyncSerializationBinding((ConstraintLayout) rootView, jsonButton, messageText,
          protobufButton, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
