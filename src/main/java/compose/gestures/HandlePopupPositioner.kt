/*
 * Computes a popup position from the anchor bounds, the offset and the popup size. The second
 * coordinate is the same for every reference point. The reference points differ only in how much
 * of k2.o_2.g(popupContentSize) they subtract from the first coordinate: none, all or half.
 */
package compose.gestures

import androidx.compose.foundation.text.selection.HandleReferencePoint
import androidx.compose.ui.unit.LayoutDirection
import k2.m_2
import popup.g_2

/**
 * Calculates the position for the handle popup menus
 */
internal class HandlePopupPositioner(
    private val referencePoint: HandleReferencePoint,
    private val offset: Long
) : g_2 {
    override fun a(
        anchorBounds: m_2,
        windowSize: Long,
        layoutDirection: LayoutDirection,
        popupContentSize: Long
    ): Long = when (referencePoint) {
        HandleReferencePoint.TopLeft -> k2.l_2.a(
            anchorBounds.c() + k2.k_2.j(offset),
            anchorBounds.e() + k2.k_2.k(offset)
        )
        HandleReferencePoint.TopRight -> k2.l_2.a(
            anchorBounds.c() + k2.k_2.j(offset) - k2.o_2.g(popupContentSize),
            anchorBounds.e() + k2.k_2.k(offset)
        )
        // Example: if anchorBounds.c() plus k2.k_2.j(offset) is 200 and k2.o_2.g(popupContentSize)
        // is 80, TopRight yields 120 and TopMiddle yields 160.
        HandleReferencePoint.TopMiddle -> k2.l_2.a(
            anchorBounds.c() + k2.k_2.j(offset) - k2.o_2.g(popupContentSize) / 2,
            anchorBounds.e() + k2.k_2.k(offset)
        )
    }
}
