/*
 * Binds a CardView item layout that has text views for author, company, license, license name and
 * title, an ImageButton toggle and two Buttons. inflate creates the view from
 * R.layout.software_license_item and passes it to bind. bind resolves all eight children by id in
 * order and returns a binding only if all of them are present. Each inflate call makes a new view
 * and a new binding, so one binding holds one item's views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garmin.android.apps.explore.R;

/**
 * View binding for a license list item.
 */
public final class LicenseItemBinding implements androidx.viewbinding.ViewBinding {

    /**
     * The inflated CardView; when inflate is called with attach true, this is the view added to
     * parent.
     */
    public final CardView rootView;
    public final TextView author;
    public final TextView company;
    public final ImageButton expandToggle;
    public final Button github;
    public final TextView license;
    public final TextView licenseName;
    public final TextView title;
    public final Button website;

    /**
     * Stores the given views unchanged; only bind guarantees that they are non-null.
     */
    public LicenseItemBinding(CardView rootView, TextView author,
                              TextView company, ImageButton expandToggle,
                              Button github, TextView license,
                              TextView licenseName, TextView title,
                              Button website) {
        this.rootView = rootView;
        this.author = author;
        this.company = company;
        this.expandToggle = expandToggle;
        this.github = github;
        this.license = license;
        this.licenseName = licenseName;
        this.title = title;
        this.website = website;
    }

    @Override
    public CardView getRoot() {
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
    public static LicenseItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // while leaving the attaching to the explicit addView below. As a result, the returned
        // view is the item root, not parent.
        View view = inflater.inflate(R.layout.software_license_item, parent, false);
        // parent must be non-null when attach is true, since addView is called on it.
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
    public static LicenseItemBinding bind(View rootView) {
        // Eight lookups run from author to website, and id holds the current one, so a failure
        // names the first absent view. For example, with author and company found but no
        // expandToggle, the message names expandToggle.
        int id;
        id = R.id.author;
        TextView author = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (author != null) {
            id = R.id.company;
            TextView company = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (company != null) {
                id = R.id.expandToggle;
                ImageButton expandToggle = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (expandToggle != null) {
                    id = R.id.github;
                    Button github = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (github != null) {
                        id = R.id.license;
                        TextView license = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (license != null) {
                            id = R.id.license_name;
                            TextView licenseName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (licenseName != null) {
                                id = R.id.title;
                                TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (title != null) {
                                    id = R.id.website;
                                    Button website = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (website != null) {
                                        // The root is cast to CardView only after all eight
                                        // children exist.
                                        return new LicenseItemBinding((CardView) rootView, author, company, expandToggle, github, license, licenseName, title, website);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
