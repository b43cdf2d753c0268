package app.network.converter

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class ByteArrayConverter : Converter<ResponseBody, ByteArray> {

    /** Returns the raw body bytes, or an empty array when there is no body. */
    override fun convert(value: ResponseBody?): ByteArray =
        value?.bytes() ?: byteArrayOf()

    class ByteArrayConverterFactory : Converter.Factory() {

        // Never returns null, so Retrofit stops at this factory for every response type, whatever
        // the declared return type.
        override fun responseBodyConverter(
            type: Type, annotations: Array<Annotation>, retrofit: Retrofit
        ): Converter<ResponseBody, *> = ByteArrayConverter()

    }

}
