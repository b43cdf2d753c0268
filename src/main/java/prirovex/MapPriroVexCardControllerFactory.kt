/*
 * Builds a MapPriroVexCardController from screen-scoped inputs, adding the Resources given at
 * construction. Each create call builds a new controller, and nothing is cached between calls.
 */
package prirovex

import android.content.res.Resources
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import app.norsalio.NorsaLioStateViewModel
import java.lang.ref.WeakReference
import ui.map.download.automatic.MapPriroVexCardController
import ui.map.download.automatic.MapPriroVexCardSourceView
import ui.map.download.automatic.MapPriroVexSharedViewModel

class MapPriroVexCardControllerFactory(
    private val resources: Resources
) {

    /**
     * The frame and padding views reach the controller only through WeakReference, so they can
     * still be collected once the view hierarchy is released. The other arguments pass through
     * unchanged and in order.
     */
    internal fun create(
        frameLayout: View,
        paddingView: View,
        childFragmentManager: FragmentManager,
        viewLifecycleScope: LifecycleCoroutineScope,
        mapPriroVexSharedViewModel: MapPriroVexSharedViewModel,
        mapPriroVexCardSourceView: MapPriroVexCardSourceView,
        norsaLioStateViewModel: NorsaLioStateViewModel,
    ): MapPriroVexCardController = MapPriroVexCardController(
        resources,
        WeakReference(frameLayout),
        WeakReference(paddingView),
        childFragmentManager,
        viewLifecycleScope,
        mapPriroVexSharedViewModel,
        mapPriroVexCardSourceView,
        norsaLioStateViewModel
    )
}
