/*
 * Builds an Android Bundle from key/value pairs by checking each value's runtime type and calling
 * the matching typed put method. Object arrays are sorted by their reflected component type.
 * IBinder, Size and SizeF values go through the BinderBundles and SizeBundles helpers. A value of
 * an unsupported type throws IllegalArgumentException, and the partly filled bundle is not
 * returned.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

/**
 * Turns the given key/value pairs into a bundle.
 *
 * @param pairs The pairs to add
 * @return A bundle with the given pairs added into it
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    // The pair count is only a capacity hint. Duplicate keys are accepted, and a later pair
    // overwrites an earlier one.
    val b = Bundle(pairs.size)
    for ((first, second) in pairs) {
        // Branch order decides the put method. A Bundle is caught before Parcelable, which Bundle
        // implements. A String lands in CharSequence. Serializable is tried only after every typed
        // branch.
        when (second) {
            // A null value has no type to dispatch on, so it is stored as a null string entry
            // under the key.
            null -> b.putString(first, null)
            is Boolean -> b.putBoolean(first, second)
            is Byte -> b.putByte(first, second.toByte())
            is Char -> b.putChar(first, second.toChar())
            is Double -> b.putDouble(first, second.toDouble())
            is Float -> b.putFloat(first, second.toFloat())
            is Int -> b.putInt(first, second.toInt())
            is Long -> b.putLong(first, second.toLong())
            is Short -> b.putShort(first, second.toShort())
            is Bundle -> b.putBundle(first, second)
            is CharSequence -> b.putCharSequence(first, second)
            is Parcelable -> b.putParcelable(first, second)
            is BooleanArray -> b.putBooleanArray(first, second)
            is ByteArray -> b.putByteArray(first, second)
            is CharArray -> b.putCharArray(first, second)
            is DoubleArray -> b.putDoubleArray(first, second)
            is FloatArray -> b.putFloatArray(first, second)
            is IntArray -> b.putIntArray(first, second)
            is LongArray -> b.putLongArray(first, second)
            is ShortArray -> b.putShortArray(first, second)
            is Array<*> -> {
                // The !! cannot fail, because every Array<*> instance has a JVM array class with a
                // component type.
                val componentType = second.javaClass.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    // Checks run from most to least specific, so Array<String> matches String
                    // before CharSequence. Array<Int>, with Integer components, falls through to
                    // Serializable and is stored whole as one value. arrayOf<Any>(1) has Object
                    // components and throws.
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        b.putParcelableArray(first, second as Array<Parcelable>)
                    }
                    String::class.java.isAssignableFrom(componentType) -> {
                        b.putStringArray(first, second as Array<String>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        b.putCharSequenceArray(first, second as Array<CharSequence>)
                    }
                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        b.putSerializable(first, second as Serializable)
                    }
                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$first\"")
                    }
                }
            }
            is Serializable -> b.putSerializable(first, second)
            is IBinder -> BinderBundles.putBinder(b, first, second)
            is Size -> SizeBundles.putSize(b, first, second)
            is SizeF -> SizeBundles.putSizeF(b, first, second)
            else -> {
                // canonicalName can be null for anonymous or local classes, and then the message
                // shows null.
                val valueType = second.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$first\"")
            }
        }
    }
    return b
}
