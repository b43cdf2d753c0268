/*
 * Fragment whose view is the inflated mobile-auth layout.
 */
package mobileauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutIds
import app.auth.BrandingFrag

class MobileAuthLayoutFrag : BrandingFrag() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the fragment manager instead of the inflater.
        return inflater.inflate(LayoutIds.mobileAuthLayout, container, false)
    }
}
