/*
 * Fills each view field of a MessageThreadListItemViewHolder from its row view by id, using
 * ButterKnife's findRequiredViewAsType. That call throws when the id is absent or the view is not
 * of the given class.
 */
package ui.messages.threadslist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class MessageThreadListItemViewHolder_ViewBinding implements Unbinder {
    public MessageThreadListItemViewHolder_ViewBinding(MessageThreadListItemViewHolder target, View source) {
        // Ids and field names differ for several views: statusImage is threadStatusImage, contacts
        // is threadContacts, recentMessage and recentMessageTime carry the thread prefix, and
        // checkBox uses the lowercase checkbox id. The quoted string only names the field in the
        // error message.
        target.messageThread = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.messageThread, "field 'messageThread'", ConstraintLayout.class);
        target.statusImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.threadStatusImage, "field 'statusImage'", AppCompatImageView.class);
        target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.contacts = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.threadContacts, "field 'contacts'", TextView.class);
        target.recentMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.threadRecentMessage, "field 'recentMessage'", TextView.class);
        target.recentMessageTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.threadRecentMessageTime, "field 'recentMessageTime'", TextView.class);
        target.checkBox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
