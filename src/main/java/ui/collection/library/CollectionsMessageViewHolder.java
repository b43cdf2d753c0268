/*
 * Wraps one message row and binds its TextView with id message to the messageText field, which the
 * getter returns.
 */
package ui.collection.library;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class CollectionsMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * The field name and the view id differ; the binding class maps R.id.message to messageText,
     * so a change to either must be made in both classes.
     */
    @BindView(R.id.message) public TextView messageText;

    public CollectionsMessageViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public final TextView getMessageText() {
        return messageText;
    }
}
