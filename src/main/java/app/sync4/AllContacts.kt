/*
 * Pairs two contact lists, non-explore and explore entities, in one value.
 */
package app.sync4

import app.db.inreach.ContactEntity
import app.db.inreach.InReachContactEntity

data class AllContacts(val nonExploreContacts: List<ContactEntity>, val exploreContacts: List<InReachContactEntity>) {
}
