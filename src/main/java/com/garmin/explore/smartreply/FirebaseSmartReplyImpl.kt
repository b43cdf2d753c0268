/*
 * Adapts the Firebase on-device smart reply API to the app's SmartReply interface. send converts
 * each chat message to a FirebaseTextMessage and wraps the asynchronous suggestReplies task in an
 * x_2 built by baseSuggestionSingle. It then maps the Firebase result, or a failure, to a
 * SmartReply.Result. The task listeners hand a value to the emitter only while emitter.c() returns
 * false.
 */
package com.garmin.explore.smartreply

import chat.SmartReply
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage
import com.google.firebase.ml.naturallanguage.smartreply.FirebaseSmartReply
import com.google.firebase.ml.naturallanguage.smartreply.FirebaseTextMessage
import com.google.firebase.ml.naturallanguage.smartreply.SmartReplySuggestionResult
import rs.x_2
import rs.y_2
import rt.a_2

internal class FirebaseSmartReplyImpl: SmartReply {

    /**
     * Both outcomes end as a SmartReply.Result: the lambda passed to v runs mapResult on a
     * Firebase result, and the lambda passed to D turns a Throwable into Result.Error.
     */
    override fun send(request: SmartReply.ChatRequest): x_2<SmartReply.Result> {
        return request
            .messages
            .map { it.toFirebaseMessage() }
            .let { baseSuggestionSingle(it) }
            .H(a_2.c())
            .v { mapResult(it) }
            .D { error -> mapError(error) }
    }

    /**
     * Every remote message gets the same user id, "REMOTE", so all non-local senders appear as one
     * participant.
     */
    private fun SmartReply.ChatRequest.ChatMessage.toFirebaseMessage() =
        if(isLocalUser)
            FirebaseTextMessage.createForLocalUser(
                text,
                timestamp.time
            )
        else FirebaseTextMessage.createForRemoteUser(text, timestamp.time, "REMOTE")


    private fun SmartReplySuggestionResult.toReplyResult(): SmartReply.Result {
        // Status 101 maps to NotSupportedLanguage, 200 to NoReply, and 0 to Success holding each
        // suggestion's text. Any other status becomes Error with a null cause.
        return when (status) {
            101 ->
                SmartReply.Result.NotSupportedLanguage
            200 ->
                SmartReply.Result.NoReply

            0 ->
                SmartReply.Result.Success(
                    suggestions.map {
                        SmartReply.Result.Suggestion(text = it.text)
                    }
                )

            else -> SmartReply.Result.Error(
                error = null
            )
        }
    }

    private fun baseSuggestionSingle(
        messages: List<FirebaseTextMessage>
    ): x_2<SmartReplySuggestionResult> {
        // emitSuggestions is called from the lambda handed to x_2.i, not directly by
        // baseSuggestionSingle.
        return x_2.i { emitter: y_2<SmartReplySuggestionResult> ->
            emitSuggestions(messages, emitter)
        }
    }

    private fun emitSuggestions(
        messages: List<FirebaseTextMessage>,
        emitter: y_2<SmartReplySuggestionResult>
    ) {
        // smartReply fetches the client from FirebaseNaturalLanguage.getInstance() on each access.
        // The two task listeners are the only paths that reach the emitter.
        smartReply
            .suggestReplies(messages)
            .addOnSuccessListener { result -> emitResult(emitter, result) }
            .addOnFailureListener { error -> emitError(emitter, error) }
    }

    private fun emitResult(
        emitter: y_2<SmartReplySuggestionResult>,
        result: SmartReplySuggestionResult
    ){
        // The result is passed on only when emitter.c() is false; otherwise it is dropped.
        if (!emitter.c()) {
            emitter.onSuccess(result)
        }
    }

    private fun emitError(
        emitter: y_2<SmartReplySuggestionResult>,
        it: Exception
    ){
        // Same guard as emitResult: the exception is dropped when emitter.c() is true.
        if (!emitter.c()) {
            emitter.f(it)
        }
    }

    private val smartReply: FirebaseSmartReply
        get() =
            FirebaseNaturalLanguage
                .getInstance()
                .smartReply

    private fun mapResult(firebaseResult: SmartReplySuggestionResult): SmartReply.Result {
        return firebaseResult.toReplyResult()
    }
    /**
     * Keeps the Throwable as the cause, unlike the unknown-status branch in toReplyResult, which
     * passes null.
     */
    private fun mapError(e: Throwable): SmartReply.Result {
        return SmartReply.Result.Error(e)
    }
}
