/*
 * Binds a what's-new view with an image, a text and a title. The root is kept as a plain View, and
 * there is no inflate method, so callers inflate the layout and pass its root to bind. bind looks
 * up the image, the text and the title in that order.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WhatsNewBinding2 implements ViewBinding {

    /**
     * Typed as View rather than a layout class, so bind performs no cast of the root and accepts a
     * root of any view class.
     */
    public final View rootView;

    public final AppCompatImageView whatsNewImage;

    public final TextView whatsNewText;

    public final TextView whatsNewTitle;

    public WhatsNewBinding2(View rootView, AppCompatImageView whatsNewImage,
                            TextView whatsNewText, TextView whatsNewTitle) {
        this.rootView = rootView;
        this.whatsNewImage = whatsNewImage;
        this.whatsNewText = whatsNewText;
        this.whatsNewTitle = whatsNewTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static WhatsNewBinding2 bind(View rootView) {

        int id;
        missingId:
        {
            id = R.id.whatsNewImage;
            AppCompatImageView whatsNewImage = ViewBindings.findChildViewById(rootView, id);
            if (whatsNewImage == null) {
                break missingId;
            }

            id = R.id.whatsNewText;
            TextView whatsNewText = ViewBindings.findChildViewById(rootView, id);
            if (whatsNewText == null) {
                break missingId;
            }

            id = R.id.whatsNewTitle;
            TextView whatsNewTitle = ViewBindings.findChildViewById(rootView, id);
            if (whatsNewTitle == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; rootView passes through without a
            // cast.
            return new WhatsNewBinding2(rootView, whatsNewImage, whatsNewText, whatsNewTitle);
        }
        // If the image and text are found but the title is not, id holds R.id.whatsNewTitle and
        // the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
