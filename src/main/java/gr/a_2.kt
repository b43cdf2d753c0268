package gr

import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.TypeConverter
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.lang.reflect.Type
import okio.BufferedSink
import okio.BufferedSource

/**
 * TikXml under its shortened name: a() reads a value of the given class, b() writes one; b_2 is
 * its builder.
 */
class a_2 private constructor(private val tikXml: TikXml) {

    fun <T> a(source: BufferedSource, type: Class<T>): T = tikXml.read(source, type)

    fun <T> b(sink: BufferedSink, value: T) = tikXml.write(sink, value)

    class b_2 {
        private val builder = TikXml.Builder()

        /** Registers a converter for a type read and written as text. */
        fun <T> b(type: Type, converter: TypeConverter<T>): b_2 = apply { builder.addTypeConverter(type, converter) }

        /** Registers the adapter that reads and writes a type's elements. */
        fun <T> a(type: Type, adapter: TypeAdapter<T>): b_2 = apply { builder.addTypeAdapter(type, adapter) }

        /** Whether XML that no adapter reads throws. */
        fun d(exceptionOnUnreadXml: Boolean): b_2 = apply { builder.exceptionOnUnreadXml(exceptionOnUnreadXml) }

        fun c(): a_2 = a_2(builder.build())
    }
}
