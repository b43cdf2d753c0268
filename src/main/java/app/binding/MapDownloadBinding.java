/*
 * Gives typed, final references to the ConstraintLayout root and nine child views: an error header
 * with its icon and message, an item list, an overall progress bar, two text views, a top image
 * and a header row. bind is the only entry point and expects the already inflated top view. It
 * looks up each id in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. The root is cast only after every child is found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapDownloadBinding implements ViewBinding {
    /**
     * Holds the view given to bind, cast to ConstraintLayout; getRoot returns it.
     */
    public final ConstraintLayout root;

    public final ConstraintLayout mapAutoDownloadErrorHeader;

    public final AppCompatImageView mapAutoDownloadErrorIcon;

    public final TextView mapAutoDownloadErrorMessage;

    public final RecyclerView mapAutoDownloadItemList;

    /**
     * Set from the view with id mapPriroVexOverallProgress, the one lookup in this class typed as
     * ProgressBar.
     */
    public final ProgressBar mapPriroVexOverallProgress;

    public final TextView mapDownloadNumAvailable;

    public final TextView mapDownloadToolbarTitle;

    public final AppCompatImageView topDrawerImage;

    public final LinearLayout topSectionHeader;

    public MapDownloadBinding(
            ConstraintLayout root,
            ConstraintLayout mapAutoDownloadErrorHeader,
            AppCompatImageView mapAutoDownloadErrorIcon,
            TextView mapAutoDownloadErrorMessage,
            RecyclerView mapAutoDownloadItemList,
            ProgressBar mapPriroVexOverallProgress,
            TextView mapDownloadNumAvailable,
            TextView mapDownloadToolbarTitle,
            AppCompatImageView topDrawerImage,
            LinearLayout topSectionHeader) {
        this.root = root;
        this.mapAutoDownloadErrorHeader = mapAutoDownloadErrorHeader;
        this.mapAutoDownloadErrorIcon = mapAutoDownloadErrorIcon;
        this.mapAutoDownloadErrorMessage = mapAutoDownloadErrorMessage;
        this.mapAutoDownloadItemList = mapAutoDownloadItemList;
        this.mapPriroVexOverallProgress = mapPriroVexOverallProgress;
        this.mapDownloadNumAvailable = mapDownloadNumAvailable;
        this.mapDownloadToolbarTitle = mapDownloadToolbarTitle;
        this.topDrawerImage = topDrawerImage;
        this.topSectionHeader = topSectionHeader;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The search covers only the descendants of rootView, so passing a child of the layout instead
     * of its top view fails on the first id.
     */
    public static MapDownloadBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // A break exits this block with id set to the view that failed, so later ids are never
        // looked up.
        missingId: {
            id = R.id.mapAutoDownloadErrorHeader;
            ConstraintLayout mapAutoDownloadErrorHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (mapAutoDownloadErrorHeader == null) {
                break missingId;
            }

            id = R.id.mapAutoDownloadErrorIcon;
            AppCompatImageView mapAutoDownloadErrorIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (mapAutoDownloadErrorIcon == null) {
                break missingId;
            }

            id = R.id.mapAutoDownloadErrorMessage;
            TextView mapAutoDownloadErrorMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mapAutoDownloadErrorMessage == null) {
                break missingId;
            }

            id = R.id.mapAutoDownloadItemList;
            // A view with this id that is not a RecyclerView throws ClassCastException rather than
            // the missing-view exception.
            RecyclerView mapAutoDownloadItemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (mapAutoDownloadItemList == null) {
                break missingId;
            }

            id = R.id.mapPriroVexOverallProgress;
            ProgressBar mapPriroVexOverallProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (mapPriroVexOverallProgress == null) {
                break missingId;
            }

            id = R.id.mapDownloadNumAvailable;
            TextView mapDownloadNumAvailable = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mapDownloadNumAvailable == null) {
                break missingId;
            }

            id = R.id.mapDownloadToolbarTitle;
            TextView mapDownloadToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mapDownloadToolbarTitle == null) {
                break missingId;
            }

            // This id is snake_case while the field is camelCase; the field name comes from the
            // id, so renaming the id in the layout means updating this line.
            id = R.id.top_drawer_image;
            AppCompatImageView topDrawerImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (topDrawerImage == null) {
                break missingId;
            }

            id = R.id.topSectionHeader;
            LinearLayout topSectionHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (topSectionHeader == null) {
                break missingId;
            }

            // Every lookup has succeeded at this point; the root cast throws ClassCastException if
            // the top view is not a ConstraintLayout.
            return new MapDownloadBinding((ConstraintLayout) rootView, mapAutoDownloadErrorHeader,
                    mapAutoDownloadErrorIcon, mapAutoDownloadErrorMessage, mapAutoDownloadItemList,
                    mapPriroVexOverallProgress, mapDownloadNumAvailable,
                    mapDownloadToolbarTitle, topDrawerImage, topSectionHeader);
        }
        // getResourceName resolves the failing id to its full resource name for the message, and
        // it throws if no resource has that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
