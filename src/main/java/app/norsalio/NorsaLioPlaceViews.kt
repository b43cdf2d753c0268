/*
 * Gives the place-details binding shorter property names for its views. Each getter returns the
 * matching view from the binding on every read, so callers can use these names without keeping
 * their own references.
 */
package app.norsalio

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.binding.NorsaLioPlaceBinding

val NorsaLioPlaceBinding.addWaypointButton: Button get() = norsaLioPlaceAddWaypointButton
val NorsaLioPlaceBinding.addressLabel: TextView get() = norsaLioPlaceAddressLabel
val NorsaLioPlaceBinding.addressText: TextView get() = norsaLioPlaceAddress
val NorsaLioPlaceBinding.coordinatesLabel: TextView get() = norsaLioPlaceCoordinatesLabel
val NorsaLioPlaceBinding.coordinatesText: TextView get() = norsaLioPlaceCoordinates
val NorsaLioPlaceBinding.attributionText: TextView get() = norsaLioPlaceAttribution
val NorsaLioPlaceBinding.contactsRecyclerView: RecyclerView get() = norsaLioPlaceContactsRecyclerView
val NorsaLioPlaceBinding.detailsScrollView: NestedScrollView get() = norsaLioPlaceDetails
val NorsaLioPlaceBinding.distanceText: TextView get() = norsaLioPlaceDistance
/**
 * A constraint-layout Group, so setting its visibility shows or hides all the views it references
 * together.
 */
val NorsaLioPlaceBinding.errorGroup: Group get() = norsaLioPlaceErrorGroup
val NorsaLioPlaceBinding.errorIcon: AppCompatImageView get() = norsaLioPlaceErrorIcon
val NorsaLioPlaceBinding.errorText: TextView get() = norsaLioPlaceErrorText
val NorsaLioPlaceBinding.placeDetailLink: Button get() = norsaLioPlaceDetailLink
val NorsaLioPlaceBinding.titleText: TextView get() = norsaLioPlaceTitle
