/*
 * Names a message by UUID and says whether only its metadata is wanted, both optional.
 */
package app.inreach.model

import java.util.UUID

data class MessageRequestDetail(
    val uuid: UUID? = null,
    val metadataOnly: Boolean? = null,
)
