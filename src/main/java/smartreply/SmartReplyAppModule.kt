package smartreply

import chat.ChatService
import timber.log.Timber

object SmartReplyAppModule {
    val smartReplyFeatureProvider: ChatService
        /**
         * Creates the FirebaseSmartReplyImpl implementation through reflection,
         * or returns a [StubSmartReplyFeatureProvider] when that class is not present.
         */
        get() = try {
            // The getter has no backing field, so every read repeats this lookup and builds a new
            // instance.
            val clazz = Class.forName(
                "com.garmin.explore.smartreply.FirebaseSmartReplyImpl"
            )
            val constructor = clazz.getDeclaredConstructor()
            // Allows the no-argument constructor to be called even when it is not public.
            constructor.isAccessible = true
            constructor.newInstance() as ChatService
        } catch (e: ClassNotFoundException) {
            Timber.d(e, "Provider Class Not Found")

            StubSmartReplyFeatureProvider()
        }
}
