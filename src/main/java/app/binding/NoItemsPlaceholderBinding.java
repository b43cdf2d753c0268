package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmin.android.apps.explore.R;

/**
 * View binding for {@code R.layout.no_items_placeholder}.
 */
public final class NoItemsPlaceholderBinding implements androidx.viewbinding.ViewBinding {

    public final TextView rootView;
    public final TextView text;

    public NoItemsPlaceholderBinding(TextView rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view and binding for the layout.
     *
     * @param inflater Layout inflater used to inflate the view.
     * @param parent   Parent to be used for the inflated view.
     * @param attach   {@code true} to attach the inflated view to the {@code parent}.
     * @return A new binding.
     */
    public static NoItemsPlaceholderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.no_items_placeholder, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static NoItemsPlaceholderBinding bind(View rootView) {
        // A null root is rejected with a message naming the argument, before the cast is
        // attempted.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView fails here with ClassCastException.
        TextView view = (TextView) rootView;
        return new NoItemsPlaceholderBinding(view, view);
    }
}
