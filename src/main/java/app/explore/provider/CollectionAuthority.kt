/*
 * Builds the collection content authority by appending ".collection" to an application id.
 */
package app.explore.provider

class CollectionAuthority(applicationId: String) {
    val authority = "$applicationId.collection"
}
