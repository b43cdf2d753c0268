package vl;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.SupportErrorDialogFragment;

/**
 * com.google.android.gms.common.SupportErrorDialogFragment under its shortened name: L0() is
 * newInstance, K0() show.
 */
public final class j_2 {
  private final SupportErrorDialogFragment fragment;

  private j_2(SupportErrorDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static j_2 L0(Dialog dialog) {
    return new j_2(SupportErrorDialogFragment.newInstance(dialog));
  }

  public void K0(FragmentManager manager, String tag) {
    fragment.show(manager, tag);
  }
}
