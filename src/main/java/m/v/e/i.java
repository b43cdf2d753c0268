package m.v.e;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * androidx.recyclerview's DividerItemDecoration under its shortened name.
 */
public class i extends DividerItemDecoration {
    public i(Context context, int orientation) {
        super(context, orientation);
    }
}
