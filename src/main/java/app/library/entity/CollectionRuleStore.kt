package app.library.entity

import gx.b_2
import java.util.UUID

/**
 * Stores collection rules.
 */
interface CollectionRuleStore {
    suspend fun deleteRule(collection: UUID, rule: CollectionRule)
    suspend fun setRules(collection: UUID, rules: Set<CollectionRule>)
    suspend fun getRules(collectionUUID: UUID): List<CollectionRule>
    /**
     * Observable counterpart of [getRules], returned as b_2 instead of suspending.
     */
    fun observeRules(collectionUUID: UUID): b_2<List<CollectionRule>>
}
