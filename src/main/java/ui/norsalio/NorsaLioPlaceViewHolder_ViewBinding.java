/*
 * Assigns each of the holder's fourteen view fields from the source view by resource id, passing
 * p.b.a.c the id, a field description and the expected widget class. ButterKnife.bind in the
 * holder's constructor creates this object, so all assignments happen inside that constructor.
 */
package ui.norsalio;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

public final class NorsaLioPlaceViewHolder_ViewBinding implements Unbinder {

    /**
     * Several ids drop the field's suffix: detailsScrollView is norsaLioPlaceDetails,
     * addressText is norsaLioPlaceAddress, coordinatesText is norsaLioPlaceCoordinates. Rename
     * ids on these lines, not on the fields.
     */
    public NorsaLioPlaceViewHolder_ViewBinding(NorsaLioPlaceViewHolder target, View source) {
        target.detailsScrollView = p.b.a.c(source, R.id.norsaLioPlaceDetails, "field 'detailsScrollView'", NestedScrollView.class);
        // titleText, distanceText and attributionText also drop their Text suffix, while
        // addWaypointButton, addressLabel and coordinatesLabel keep theirs in the id.
        target.titleText = p.b.a.c(source, R.id.norsaLioPlaceTitle, "field 'titleText'", TextView.class);
        target.distanceText = p.b.a.c(source, R.id.norsaLioPlaceDistance, "field 'distanceText'", TextView.class);
        target.addWaypointButton = p.b.a.c(source, R.id.norsaLioPlaceAddWaypointButton, "field 'addWaypointButton'", Button.class);
        target.addressLabel = p.b.a.c(source, R.id.norsaLioPlaceAddressLabel, "field 'addressLabel'", TextView.class);
        target.addressText = p.b.a.c(source, R.id.norsaLioPlaceAddress, "field 'addressText'", TextView.class);
        target.contactsRecyclerView = p.b.a.c(source, R.id.norsaLioPlaceContactsRecyclerView, "field 'contactsRecyclerView'", RecyclerView.class);
        target.coordinatesLabel = p.b.a.c(source, R.id.norsaLioPlaceCoordinatesLabel, "field 'coordinatesLabel'", TextView.class);
        target.coordinatesText = p.b.a.c(source, R.id.norsaLioPlaceCoordinates, "field 'coordinatesText'", TextView.class);
        // placeDetailLink maps to norsaLioPlaceDetailLink, so the field's own Place word merges
        // into the shared prefix.
        target.placeDetailLink = p.b.a.c(source, R.id.norsaLioPlaceDetailLink, "field 'placeDetailLink'", Button.class);
        target.attributionText = p.b.a.c(source, R.id.norsaLioPlaceAttribution, "field 'attributionText'", TextView.class);
        // The error Group, icon and text share the norsaLioPlaceError prefix, which is distinct
        // from the norsaLioSearchError ids bound for the search screen.
        target.errorGroup = p.b.a.c(source,
                                            R.id.norsaLioPlaceErrorGroup, "field 'errorGroup'", Group.class);
        target.errorIcon = p.b.a.c(source, R.id.norsaLioPlaceErrorIcon, "field 'errorIcon'", AppCompatImageView.class);
        target.errorText = p.b.a.c(source, R.id.norsaLioPlaceErrorText, "field 'errorText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
