/*
 * Gives any fragment the point stream of the activity-scoped SolleZoFragment.SaveViewModel, which
 * all fragments in the same activity share.
 */
package app.sollezo

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import geo3.GeoPoint2dDegrees
import rx.Observable2
import ui.details.sollezo.SolleZoFragment

fun Fragment.getSolleZoStream(): Observable2<GeoPoint2dDegrees> {
    return ViewModelProvider(requireActivity()).get(SolleZoFragment.SaveViewModel::class.java).relay
}
