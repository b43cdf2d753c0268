/*
 * Binds a CardView layout with one message TextView. bind takes the inflated card, exposes it as
 * both rootView and messageCard, and looks up the text inside it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MessageCardBinding implements ViewBinding {
    @NonNull
    public final CardView rootView;
    @NonNull
    public final CardView messageCard;
    @NonNull
    public final TextView messageContent;

    public MessageCardBinding(@NonNull CardView rootView, @NonNull CardView messageCard,
            @NonNull TextView messageContent) {
        this.rootView = rootView;
        this.messageCard = messageCard;
        this.messageContent = messageContent;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageCardBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        missingId: {
            // The card is the root itself, so it is cast rather than searched for and cannot
            // trigger the missing-view path; a root that is not a CardView throws
            // ClassCastException.
            CardView messageCard = (CardView) rootView;

            id = R.id.messageContent;
            // This is the only lookup that can fail; its id is set first so the error names
            // messageContent.
            TextView messageContent = ViewBindings.findChildViewById(rootView, id);
            if (messageContent == null) {
                break missingId;
            }

            return new MessageCardBinding((CardView) rootView, messageCard, messageContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
