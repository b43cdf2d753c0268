/*
 * Lets Retrofit send and receive protobuf messages. Outgoing bodies of any MessageLite class are
 * serialized to bytes with the protobuf media type. Incoming bodies are parsed only for classes
 * whose parser is in the map given to the factory, and the factory's extension registry is passed
 * to every parse. The Builder collects class and parser pairs and hands back a read-only copy for
 * the constructor.
 */
package app.talbetra

import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.InputStream
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

class ProtobufConverterFactory(
    val parsers: Map<Class<out MessageLite>, Parser<out MessageLite>>,
    val registry: ExtensionRegistryLite
) : Converter.Factory() {

    companion object {}

    class Builder {
        private val parsers: MutableMap<Class<out MessageLite>, Parser<out MessageLite>> = mutableMapOf()

        /**
         * Returns a copy, so later addParser calls do not change a factory already built from it;
         * the copy keeps insertion order, which the response lookup relies on.
         */
        fun buildParsers(): Map<Class<out MessageLite>, Parser<out MessageLite>> {
            return parsers.toMap()
        }

        fun addParser(messageClass: Class<out MessageLite>, parser: Parser<out MessageLite>) {
            // A class added twice keeps its first position in that order but takes the later
            // parser.
            parsers[messageClass] = parser
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Only a raw Class is matched; a parameterized type such as a generic wrapper falls
        // through to null so another converter factory can handle it.
        return if (type is Class<*> && MessageLite::class.java.isAssignableFrom(type)) {
            ProtobufRequestBodyConverter<MessageLite>()
        } else {
            null
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type !is Class<*>) {
            return null
        }

        if (!MessageLite::class.java.isAssignableFrom(type)) {
            return null
        }

        // The first registered message class the requested type can hold supplies the parser
        var foundClass: Class<out MessageLite>? = null
        // A request for MessageLite itself matches every key, so the parser of the first
        // registered class is used.
        for (clazz in parsers.keys) {
            if (type.isAssignableFrom(clazz)) {
                foundClass = clazz
                break
            }
        }

        if (foundClass != null) {
            foundClass.let { aClass ->
                val parser = parsers[aClass]
                if (parser != null) {
                    @Suppress("UNCHECKED_CAST")
                    return ProtobufResponseBodyConverter(
                        parser as Parser<MessageLite>,
                        registry
                    )
                }
            }
        }

        // Unlike the null returns above, a message class with no compatible parser fails here
        // instead of letting another factory try.
        throw IllegalArgumentException("Could not find protobuf parser for ${type.name}.")
    }

}

class ProtobufRequestBodyConverter<T : MessageLite> : Converter<T, RequestBody> {

    companion object {
        private val MEDIA_TYPE: MediaType = "application/x-protobuf".toMediaType()
    }

    override fun convert(value: T): RequestBody {
        val byteArray = value.toByteArray()
        return byteArray.toRequestBody(MEDIA_TYPE, 0, byteArray.size)
    }
}


class ProtobufResponseBodyConverter<T : MessageLite> constructor(
    private val parser: Parser<T>,
    private val registry: ExtensionRegistryLite
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        try {
            return parseStream(value.byteStream())
        } catch (e: InvalidProtocolBufferException) {
            throw RuntimeException(e)
        } finally {
            // The body is closed whether parsing succeeds or throws.
            value.close()
        }
    }

    fun parseStream(byteStream: InputStream): T {
        return parser.parseFrom(byteStream, registry)
    }

}
