package app.settings3

/**
 * The account's store of the collection lists last synced to its devices, handed to the account service with
 * the other account stores. The account service only holds it: none of the code here reads or writes it.
 */
class SyncCollectionListDigest
