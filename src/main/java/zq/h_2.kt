package zq

import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * com.squareup.moshi.Types under its shortened name: j() is newParameterizedType.
 */
object h_2 {
    @JvmStatic
    fun j(rawType: Type, vararg typeArguments: Type): ParameterizedType =
        Types.newParameterizedType(rawType, *typeArguments)
}
