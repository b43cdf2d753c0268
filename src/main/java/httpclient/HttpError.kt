package httpclient

sealed class HttpError {
    object ErrorUnknown : HttpError()
    /**
     * Without a body, the error body defaults to an empty string.
     */
    data class ErrorOther(val errorBody: String?= "") : HttpError()
    // this will need to be cast back to the more specific type, implementers can do this
    interface ParsedErrorMessage
    data class ErrorParsed(val parsedErrorMessage: ParsedErrorMessage) : HttpError()
}
