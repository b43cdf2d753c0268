package com.garmin.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.Date

enum class DigestOperation {
    Ignore,             // We already have the requested data
    RequestTheirs,      // We should request the device's version of this item
    BumpTransactionID;  // Our version is newer, so the item's TransactionID is incremented

    companion object {
        /**
         * Checks run in order. A missing cachedDate always requests, and a newer device date
         * always requests whatever the flags.
         */
        fun resolveOperation(
                toCompare: ExploreLibrarySyncService.ItemDigest,
                cachedDate: Date?,
                bumpIfDifferentDigest: Boolean,
                bumpIfOlder: Boolean
        ): DigestOperation {
            return when {
                cachedDate == null -> {
                    RequestTheirs //we do not have a cached date, always request if we don't have a date
                }

                // Date equality compares exact milliseconds. A difference of 1 ms falls through to
                // the later branches.
                toCompare.lastModified == cachedDate -> {
                    // The digest is consulted only when the dates are equal, and a mismatch gives
                    // BumpTransactionID when the caller asks for it.
                    if (bumpIfDifferentDigest && !toCompare.digestMatches) {
                        // Same date but the digests differ: bump our transaction id
                        BumpTransactionID
                    } else {
                        Ignore
                    }
                }

                // Device copy is older than ours. Example: cached 10:00, device 09:00 gives
                // BumpTransactionID if bumpIfOlder, else Ignore.
                toCompare.lastModified < cachedDate -> {
                    if (bumpIfOlder) {
                        // Our item is newer
                        BumpTransactionID
                    } else {
                        Ignore
                    }
                }

                else -> {
                    //their date is newer get it from them
                    RequestTheirs
                }
            }

        }
    }
}
