/*
 * Runs a body inside one transaction, in suspending or blocking form.
 */
package app.library.entity

interface TransactionRunner {

    suspend fun <T> runInTransactionSuspend(body: suspend () -> T): T

    fun <T> runInTransaction(body: () -> T): T
}
