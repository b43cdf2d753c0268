/*
 * Holds the entry chip's text field and, when the item view carries FlexboxLayoutManager layout
 * parameters, adjusts those parameters once while the holder is built.
 */
package ui.messages.newmessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.collections2.BaseViewHolder;
import common.Dimensions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayoutManager;

import h0.g;

@g
public final class EntryChipViewHolder extends BaseViewHolder {

    @BindView(com.garmin.android.apps.explore.R.id.searchEditText)
    public EditText searchEditText;

    public EntryChipViewHolder(View view) {
        super(view);

        ButterKnife.bind(this, view);

        // Size the entry chip inside the flexbox row
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Any other kind of params, or null, fails the instanceof test and leaves the layout
        // untouched, so this holder also works outside a flexbox list.
        FlexboxLayoutManager.LayoutParams layoutParams = params instanceof FlexboxLayoutManager.LayoutParams
                ? (FlexboxLayoutManager.LayoutParams) params : null;
        if (layoutParams != null) {
            // Passes 0 and 1 here, then the results of Dimensions.dpToPx for 48 and 40 with the
            // view's own context, so those two sizes follow the screen density.
            layoutParams.c(0.0f);
            layoutParams.b(1.0f);

            Context context = view.getContext();
            layoutParams.m(Dimensions.dpToPx(48, context));

            Context context2 = view.getContext();
            layoutParams.q(Dimensions.dpToPx(40, context2));
        }
    }

    public final EditText getSearchEditText() {
        return searchEditText;
    }
}
