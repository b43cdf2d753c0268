/*
 * Declares lookups that turn a class identifier or a class file into a LookupResult, or null. A
 * result is either raw FileContent with settable bytes or a Found binary class. kotlinClassOrNull
 * gives the class only for Found.
 */
package metadata.internal

import identifiers.ClassIdentifier
import lookup.MetadataFinder
import source.ClassFile

internal interface ClassFinder : MetadataFinder {
    fun findByClassId(classId: ClassIdentifier): LookupResult?
    fun findByFile(file: ClassFile): LookupResult?

    sealed class LookupResult {
        class FileContent : LookupResult() {
            var bytes: ByteArray? = null
        }

        class Found(
            val kotlinJvmBinaryClass: KotlinJvmBinaryClass,
            val bytes: ByteArray? = null,
        ) : LookupResult()

        val kotlinClassOrNull: KotlinJvmBinaryClass?
            get() = (this as? Found)?.kotlinJvmBinaryClass
    }
}
