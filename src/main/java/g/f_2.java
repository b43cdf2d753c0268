package g;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * AppCompat's AppCompatDialogFragment under its shortened name.
 */
public class f_2 extends AppCompatDialogFragment {
}
