/*
 * Holds the text view of a region list header row. ButterKnife binds it from the row's view when
 * the holder is built.
 */
package ui.account.creation.region;

import android.view.View;
import android.widget.TextView;

import app.collections2.BaseViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class RegionListHeaderViewHolder extends BaseViewHolder {

    @BindView(R.id.locationListItemDisplayString) public TextView textView;

    public RegionListHeaderViewHolder(View view) {
        super(view, null);
        ButterKnife.bind(this, view);
    }

    /**
     * Returns the view bound in the constructor, fulfilling the getTextView contract declared by
     * BaseViewHolder.
     */
    @Override
    public TextView getTextView() {
        return textView;
    }
}
