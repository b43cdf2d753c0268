/*
 * Builds string keys for class members. A method key is its name directly followed by its
 * descriptor, a field key is name#descriptor, and withIndex appends @index. As a data class, keys
 * with equal strings are equal.
 */
package metadata.internal

import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import signatures.JvmSignature

internal data class MemberSignature(val signature: String) {
    companion object {
        fun create(signature: JvmSignature): MemberSignature =
            when (signature) {
                is JvmSignature.Method -> fromNameAndDesc(signature.name, signature.desc)
                is JvmSignature.Field -> fromNameWithHash(signature.name, signature.desc)
            }

        /**
         * Resolves the proto's name and desc indexes through nameResolver, then joins the strings
         * as fromNameAndDesc does.
         */
        fun fromProto(nameResolver: NameResolver, signature: JvmProtoBuf.JvmMethodSignature): MemberSignature =
            fromNameAndDesc(nameResolver.getString(signature.name), nameResolver.getString(signature.desc))

        /**
         * For example, name foo with desc (I)V gives foo(I)V.
         */
        fun fromNameAndDesc(name: String, desc: String): MemberSignature =
            MemberSignature(name + desc)

        fun fromNameWithHash(name: String, desc: String): MemberSignature =
            MemberSignature("$name#$desc")

        /**
         * For example, foo(I)V with index 2 gives foo(I)V@2.
         */
        fun withIndex(signature: MemberSignature, index: Int): MemberSignature =
            MemberSignature("${signature.signature}@$index")
    }
}
