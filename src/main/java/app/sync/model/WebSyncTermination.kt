/*
 * Records how a customer's web sync ended: a description, validation warnings and an optional
 * timestamp. The description defaults to EmptyDescription, and its variants separate HTTP errors,
 * thrown exceptions, a missing sync URL and completion.
 */
package app.sync.model

import app.sync3.WebValidationWarning
import httpclient.HttpError
import java.util.UUID

data class WebSyncTermination(
    val customerId: UUID,
    val description: TerminationDescription = TerminationDescription.EmptyDescription,
    val validationWarnings: List<WebValidationWarning>, val timestamp: Long? = null
) {

    sealed class TerminationDescription {
        object EmptyDescription: TerminationDescription()
        data class WebHttpError constructor(val httpClientError: HttpError): TerminationDescription()
        /**
         * Within TerminationDescription, the name Exception refers to this nested class, not
         * kotlin.Exception.
         */
        data class Exception constructor(val e: Throwable): TerminationDescription()
        data class MissingSyncUrl constructor(val error: HttpError): TerminationDescription()
        object CompletedDescription: TerminationDescription()
    }
}
