/*
 * Decodes raw bytes into SmartMessage protobuf messages, resolving registered extension fields
 * while parsing. Generic pairs a list of extensions with a parse function. It builds an
 * ExtensionRegistryLite from that list the first time decode is called and passes it to the parser
 * on every call. Smart wraps a Generic whose parser is SmartMessage.parseFrom. CoderFactory's
 * default instance builds a Smart coder preloaded with messaging, tracking, contact sync, weather
 * and explore sync extensions.
 */
package com.garmin.android.gfdi.protobuf

import com.garmin.proto.generated.GDIExploreSyncProto
import com.garmin.proto.generated.GDIInReachContactSync
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.protocol.message.SmartMessage
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.GeneratedMessageLite

interface ProtobufCoder<T : GeneratedMessageLite<T, *>> {
    fun decode(bytes: ByteArray): T

    class Generic<T : GeneratedMessageLite<T, *>>(
        private val extensions: List<out GeneratedMessageLite.GeneratedExtension<*, *>>,
        private val parser: (ByteArray, ExtensionRegistryLite) -> T
    ) : ProtobufCoder<T> {

        /**
         * The registry is built once, on the first decode, and reused afterwards, so changes to
         * the list after that call are not seen. Kotlin's default lazy is synchronized, so
         * concurrent first calls still build only one registry.
         */
        private val extensionRegistryLite: ExtensionRegistryLite by lazy {
            val registry = ExtensionRegistryLite.newInstance()
            extensions.forEach { registry.add(it) }
            registry
        }

        /**
         * Nothing is caught here; anything the parser throws for malformed bytes reaches the
         * caller.
         */
        override fun decode(bytes: ByteArray): T =
            parser.invoke(bytes, extensionRegistryLite)
    }

    /**
     * With the default empty list, extension fields in the bytes are not parsed into extension
     * values.
     */
    class Smart(extensions: List<GeneratedMessageLite.GeneratedExtension<*, *>> = emptyList()) :
        ProtobufCoder<SmartMessage> {

        private val protobufCoder = Generic(extensions) { bytes, registry ->
            SmartMessage.parseFrom(bytes, registry)
        }

        override fun decode(bytes: ByteArray): SmartMessage = protobufCoder.decode(bytes)
    }

    interface CoderFactory {
        companion object Holder {
            val defaultFactory: CoderFactory = object : CoderFactory {
                // Each create call returns a new Smart coder, and each coder builds its own
                // registry on its first decode, so callers should keep and reuse the returned
                // coder.
                override fun create(): ProtobufCoder<SmartMessage> = ProtobufCoder.Smart(
                    listOf(
                        GDIInReachMessaging.inReachMessage,
                        GDIInReachMessaging.inReachMessageSetting,
                        GDIInReachMessaging.inReachSaveLongMessage,
                        GDIInReachMessaging.inReachSendMessage,
                        GDIExploreSyncProto.exploreAcsData,
                        GDIInReachTracking.inReachTrackingData,
                        GDIInReachTracking.inReachWaypointData,
                        GDIInReachTracking.inReachTrackingEnable,
                        GDIInReachContactSync.referenceId,
                        GDIInReachContactSync.phoneVersion,
                        GDIInReachContactSync.phoneSyncState,
                        GDIInReachContactSync.fullContact,
                        GDIInReachWeather.inReachWeatherInfo,
                        GDIInReachWeather.inReachConditionData,
                        GDIInReachWeather.inReachForecastLocationRequest
                    )
                )
            }
        }

        fun create(): ProtobufCoder<SmartMessage>
    }
}
