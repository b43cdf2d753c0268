package syncfilter

import app.library.entity.LIBRARY_COLLECTION_UUID
import java.util.UUID

/**
 * A device that syncs a single item keeps only the library collection; every other collection is
 * left out of its digests and lists.
 */
fun isExcludedFromSingleItemSync(collectionUuid: UUID): Boolean = collectionUuid != LIBRARY_COLLECTION_UUID
