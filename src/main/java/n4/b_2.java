package n4;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreferenceDialogFragmentCompat;

/**
 * androidx.preference.ListPreferenceDialogFragmentCompat under its shortened name: U0(key) is newInstance(key),
 * K0(manager, tag) is show(manager, tag).
 */
public class b_2 extends ListPreferenceDialogFragmentCompat {

  public static b_2 U0(String key) {
    b_2 fragment = new b_2();
    Bundle args = new Bundle(1);
    args.putString(ARG_KEY, key);
    fragment.setArguments(args);
    return fragment;
  }

  public void K0(FragmentManager manager, String tag) {
    show(manager, tag);
  }
}
