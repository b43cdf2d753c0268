package app.events

import app.factory2.DefaultFactoryHolder
import app.factory2.FactoryHolderEvent
import app.factory2.FactoryHolderListener
import app.factory2.KeyedValue

/**
 * A helper class to allow chained handling of events.
 *
 * @property onEvent Callback for posted event. Return true if the event is handled.
 * @property onPreEvent Callback for handling event before actual posting. Return true if the event is handled.
 */
class ChainedEventHandler<T: AppEvent>(val onEvent: ((AppEvent) ->  Boolean)?,
                              val onPreEvent: ((AppEvent) -> Boolean)?,
                              /** Key of this handler. */
                              override val key: DefaultFactoryHolder<ChainedEventHandler<T>>): FactoryHolderListener, KeyedValue<ChainedEventHandler<T>>  {

    override val value: ChainedEventHandler<T> get() = this

    /**
     * Parent handler.
     */
    private var parent: ChainedEventHandler<T>? = null

    /**
     * Post event to the chain.
     *
     * @param event The event to post.
     * @return True if the event was handled by this handler or one of the parent handlers.
     */
    fun handleEvent(event: T): Boolean {
        // A handler without onEvent does not stop the event; it passes it on to the parent.
        onEvent?.let { handleByThis ->
            val isHandled = handleByThis(event)
            if (isHandled) return true
        }
        // At the end of the chain, with no parent, an unhandled event returns false.
        return parent?.handleEvent(event) ?: false
    }

    /**
     * Post event to be handled by the parent handlers first, then by this handler.
     *
     * @param event The event to post.
     * @return True if the event was handled.
     */
    fun handlePreEvent(event: T): Boolean {
        // The order is reversed from handleEvent: the root ancestor's onPreEvent runs first, and
        // this handler only sees the event if no ancestor claimed it.
        val isHandledByChild = parent?.handlePreEvent(event) ?: false
        return if (isHandledByChild) {
            true
        } else {
            onPreEvent?.invoke(event) ?: false
        }
    }

    /**
     * The pre phase runs first, and if it handles the event, handleEvent is never called
     * (short-circuit).
     */
    fun dispatch(event: T): Boolean {
        return handlePreEvent(event) || handleEvent(event)
    }

    /**
     * Resolves parent handler from scope.
     */
    override fun onEvent(scope: FactoryHolderEvent) {
        // Looks up the handler stored under this same key in the scope. Each scope event replaces
        // any previously resolved parent.
        parent = scope.get(key)
    }
}
