/*
 * Hides a view whose link attribute does not point anywhere usable, acting as a transform over the
 * view's attribute map. getViewId pulls destPage and destCompositionId out of the nested
 * linkOptions map and hands them to isValidLink. An invalid pair yields View.GONE, while a valid
 * link, or any exception thrown on the way, yields null.
 */
package app.rts.ui

import android.content.Context
import android.view.View
import app.views.IconTransform
import com.garmin.proto.generated.GDIWelnoNixProto.LinkOptions

/**
 * Returns View.GONE when the linkOptions attribute does not hold a valid link.
 */
class LinkOptionsTransform(context: Context) : IconTransform(context) {
    override fun getViewId(viewAttributeMap: Map<String, Any>): Int? {
        return try {
            val linkOptions = viewAttributeMap["linkOptions"] as? Map<*, *>
            val linkDestination = linkOptions?.get("destPage") as? String
            val linkCompositionId = linkOptions?.get("destCompositionId") as? Long
            if (!isValidLink(
                    linkDestination,
                    linkCompositionId
                )
            ) View.GONE else null
        } catch (e: Throwable) {
            null
        }
    }

    fun isValidLink(
        externalLinkDestination: String?,
        internalDestinationCompositionId: Long?
    ): Boolean {
        // An external destination takes priority over the composition id. It counts only if it
        // equals the name of one of the listed enum constants, so "WIFI_SETUP" passes and any
        // other string fails. With no external destination, a missing composition id counts as
        // valid.
        return if (externalLinkDestination != null) {
            externalLinkDestination in LINK_DESTINATIONS.map { it.name }
        } else {
            internalDestinationCompositionId == null ||
                internalDestinationCompositionId !in EMPTY_IDS
        }
    }

    companion object {
        private val LINK_DESTINATIONS = arrayOf(
            LinkOptions.ExternalLinkDestination.TEXT_RESPONSE_SETUP,
            LinkOptions.ExternalLinkDestination.SAFETY_FEATURES,
            LinkOptions.ExternalLinkDestination.SOLAR_INTENSITY,
            LinkOptions.ExternalLinkDestination.GARMIN_PAY_SETUP,
            LinkOptions.ExternalLinkDestination.APP_LIST_SETUP,
            LinkOptions.ExternalLinkDestination.WIDGET_LIST_SETUP,
            LinkOptions.ExternalLinkDestination.WIFI_SETUP,
            LinkOptions.ExternalLinkDestination.MUSIC_PROVIDERS
        )

        /**
         * Composition ids whose internal links are treated as invalid.
         */
        private val EMPTY_IDS = arrayOf<Long>()
    }

}
