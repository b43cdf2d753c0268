package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binds the map pick progress, whose root is a FrameLayout. progressContainer and rootView are the
 * same object.
 */
public final class MapPickProgressBinding implements ViewBinding {

  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout progressContainer;

  public MapPickProgressBinding(
      @NonNull FrameLayout rootView, @NonNull FrameLayout progressContainer) {
    this.rootView = rootView;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPickProgressBinding bind(@NonNull View rootView) {
    // The container is the root itself, so there is no lookup to fail.
    FrameLayout progressContainer = (FrameLayout) rootView;
    return new MapPickProgressBinding((FrameLayout) rootView, progressContainer);
  }
}
