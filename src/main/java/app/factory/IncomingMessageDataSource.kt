/*
 * Contract for saving synced messages with their metadata, and for resolving incoming metadata
 * into lists of message and metadata UUIDs.
 */
package app.factory

import app.inreach.model.Message2
import app.inreach.model.MessageMetadata
import java.util.UUID

interface IncomingMessageDataSource {
    data class Requests(val messages: List<UUID>, val metadata: List<UUID>)
    suspend fun saveMessages(messages: List<Message2>, metadata: List<MessageMetadata>)
    suspend fun resolveRequests(input: List<MessageMetadata>): Requests
}
