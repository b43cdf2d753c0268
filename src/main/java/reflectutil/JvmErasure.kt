package reflectutil

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * Retrieve the [KClass] for a [KClassifier]/[KType].
 * In particular, calls [KType.jvmErasure] recursively.
 *
 * Only handles [KClass] and [KTypeParameter].
 */
val KClassifier.jvmErasure: KClass<*>
    get() {
        if (this is KClass<*>) return this

        if (this !is KTypeParameter) {
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        }

        // Prefers the first bound that is a class other than an interface or annotation, then the
        // first bound of any kind, then Any. For example, `T : Comparable<T>, Number` erases to
        // Number. A type parameter with no bounds erases to Any.
        return upperBounds.firstOrNull {
            val classDescriptor =
                (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
            classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE && classDescriptor.kind != ClassKind.ANNOTATION_CLASS
        }?.jvmErasure ?: upperBounds.firstOrNull()?.jvmErasure ?: Any::class
    }

/**
 * Retrieve the [KClass] for a [KType] by erasing its classifier.
 * Any information about type parameter values is lost.
 *
 * @return the KClass instance to represent the given type in the world of classes and objects.
 */
val KType.jvmErasure: KClass<*>
    get() {
        // A type without a classifier cannot be erased, so this throws rather than guessing.
        val classifier = classifier
            ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        return classifier.jvmErasure
    }
