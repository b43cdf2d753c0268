package app.library.entity

import kotlinx.coroutines.flow.Flow
import java.util.UUID

/**
 * Stores collection rules.
 */
interface CollectionRuleStore {
    suspend fun deleteRule(collection: UUID, rule: CollectionRule)
    suspend fun setRules(collection: UUID, rules: Set<CollectionRule>)
    suspend fun getRules(collectionUUID: UUID): List<CollectionRule>
    /**
     * Observable counterpart of [getRules], returned as Flow instead of suspending.
     */
    fun observeRules(collectionUUID: UUID): Flow<List<CollectionRule>>
}
