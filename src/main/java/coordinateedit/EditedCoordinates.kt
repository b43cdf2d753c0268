package coordinateedit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import geo3.GeoPoint2dDegrees
import io.reactivex.Observable
import ui.details.sollezo.SolleZoFragment

/**
 * The coordinates that the coordinate editor saves, through its view model scoped to the fragment's activity:
 * the screen that opened the editor receives each saved point here.
 */
fun editedCoordinates(fragment: Fragment): Observable<GeoPoint2dDegrees> =
    ViewModelProvider(fragment.requireActivity()).get(SolleZoFragment.SaveViewModel::class.java).relay
