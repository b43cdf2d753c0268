package collectioninfo

import java.util.UUID

/** The uuid and stored name of the collection a screen shows. */
data class CollectionInfo(val uuid: UUID, val name: String)
