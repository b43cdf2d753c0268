/*
 * Binder reached by ButterKnife.bind for ListItemTextButtonViewHolder: it sets buttonTitle from
 * the view with the text ID, and binding fails with an exception if that view is absent or is not
 * a TextView.
 */
package ui.devices.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public final class ListItemTextButtonViewHolder_ViewBinding implements Unbinder {
    public ListItemTextButtonViewHolder_ViewBinding(ListItemTextButtonViewHolder target, View source) {
        target.buttonTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'buttonTitle'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
