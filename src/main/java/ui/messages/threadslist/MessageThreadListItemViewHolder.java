/*
 * Holds one row of a message thread list in a RecyclerView. The constructor passes the item view
 * to the base ViewHolder and then has ButterKnife fill the seven annotated view fields from that
 * view. Getters expose those views to the code that binds the row. pendingRunnable is a mutable
 * slot kept with the holder, so a value set for one bind stays there across reuse until it is
 * replaced.
 */
package ui.messages.threadslist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

import androidx.appcompat.widget.AppCompatCheckBox;

@g
public final class MessageThreadListItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Starts null and changes only through setPendingRunnable; the holder itself never runs or
     * clears it.
     */
    public Runnable pendingRunnable;

    @BindView(R.id.checkbox) public AppCompatCheckBox checkBox;
    @BindView(R.id.threadContacts) public TextView contacts;
    @BindView(R.id.messageThread) public ConstraintLayout messageThread;
    @BindView(R.id.progressBar) public ProgressBar progressBar;
    @BindView(R.id.threadRecentMessage) public TextView recentMessage;
    @BindView(R.id.threadRecentMessageTime) public TextView recentMessageTime;
    @BindView(R.id.threadStatusImage) public AppCompatImageView statusImage;

    public MessageThreadListItemViewHolder(View view) {
        super(view);
        // The seven view fields are null until this returns. If an id is absent from the layout,
        // or a view has the wrong widget type, binding throws here rather than later.
        ButterKnife.bind(this, view);
    }

    public final AppCompatCheckBox getCheckBox() {
        return checkBox;
    }

    public final TextView getContacts() {
        return this.contacts;
    }

    public final ConstraintLayout getMessageThread() {
        return this.messageThread;
    }

    public final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public final TextView getRecentMessage() {
        return this.recentMessage;
    }

    public final TextView getRecentMessageTime() {
        return this.recentMessageTime;
    }

    public final Runnable getPendingRunnable() {
        return this.pendingRunnable;
    }

    public final AppCompatImageView getStatusImage() {
        return this.statusImage;
    }

    public final void setPendingRunnable(Runnable pendingRunnable) {
        this.pendingRunnable = pendingRunnable;
    }
}
