package com.garmin.device.multilink

/**
 * Definitions of MultiLink Info Protocol Pages.
 *
 * @property pageNumber The page number as defined by the protocol.
 */
@Suppress("MagicNumber")
enum class MultiLinkInfoPage constructor(val pageNumber: Byte) {
    /**
     * Page numbers are the values defined by the protocol and must stay fixed even if entries are
     * reordered.
     */
    SUPPORTED_PROTOCOLS(0),
    ADVERTISING_DATA(1),
    MULTI_LINK_VERSION(2),
    PRODUCT_NUMBER(3),
    IDENTITY_ADDRESS(4),
    ;

    /**
     * allPages lists the entries by hand, so a new page must be added there too.
     */
    companion object {

        /**
         * Convenience way to list all pages in the definition order.
         *
         * @return The array of page types.
         */
        fun allPages(): Array<MultiLinkInfoPage> =
            arrayOf(SUPPORTED_PROTOCOLS, ADVERTISING_DATA, MULTI_LINK_VERSION, PRODUCT_NUMBER, IDENTITY_ADDRESS)
    }
}
