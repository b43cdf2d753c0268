/*
 * Provides array edits for a map node that keeps each key next to its value and also holds MapNode
 * children. Every function returns a new array and leaves its input unchanged. indexSegment picks
 * a five-bit slice of an index.
 */
package app.util.persistent

/**
 * Grows the array by two and puts key and value at keyIndex and keyIndex+1, shifting everything
 * after them right by two; keyIndex may run from 0 to array.size.
 */
fun <K, V> insertEntry(array: Array<Any?>, keyIndex: Int, key: K, value: V): Array<Any?> {
    val newArray = arrayOfNulls<Any>(array.size + 2)

    array.copyInto(
        destination = newArray,
        destinationOffset = 0,
        startIndex = 0,
        endIndex = keyIndex,
    )

    array.copyInto(
        destination = newArray,
        destinationOffset = keyIndex + 2,
        startIndex = keyIndex,
        endIndex = array.size,
    )

    newArray[keyIndex] = key
    newArray[keyIndex + 1] = value

    return newArray
}

fun removeEntry(array: Array<Any?>, keyIndex: Int): Array<Any?> {
    val newArray = arrayOfNulls<Any>(array.size - 2)

    array.copyInto(
        destination = newArray,
        destinationOffset = 0,
        startIndex = 0,
        endIndex = keyIndex,
    )

    array.copyInto(
        destination = newArray,
        destinationOffset = keyIndex,
        startIndex = keyIndex + 2,
        endIndex = array.size,
    )

    return newArray
}

fun removeNode(array: Array<Any?>, nodeIndex: Int): Array<Any?> {
    val newArray = arrayOfNulls<Any>(array.size - 1)

    array.copyInto(
        destination = newArray,
        destinationOffset = 0,
        startIndex = 0,
        endIndex = nodeIndex,
    )

    array.copyInto(
        destination = newArray,
        destinationOffset = nodeIndex,
        startIndex = nodeIndex + 1,
        endIndex = array.size,
    )

    return newArray
}

fun replaceEntryWithNode(
    array: Array<Any?>,
    keyIndex: Int,
    nodeIndex: Int,
    newNode: MapNode<*, *>,
): Array<Any?> {
    // For example, [k0,v0,k1,v1,N0] with keyIndex 0 and nodeIndex 4 gives [k1,v1,newNode,N0].
    val newArray = arrayOfNulls<Any>(array.size - 2 + 1)

    array.copyInto(
        destination = newArray,
        destinationOffset = 0,
        startIndex = 0,
        endIndex = keyIndex,
    )

    array.copyInto(
        destination = newArray,
        destinationOffset = keyIndex,
        startIndex = keyIndex + 2,
        endIndex = nodeIndex,
    )

    newArray[nodeIndex - 2] = newNode

    array.copyInto(
        destination = newArray,
        destinationOffset = nodeIndex - 2 + 1,
        startIndex = nodeIndex,
        endIndex = array.size,
    )

    return newArray
}

fun <K, V> insertEntryAtNode(
    array: Array<Any?>,
    nodeIndex: Int,
    keyIndex: Int,
    key: K,
    value: V,
): Array<Any?> {
    // The net growth is one slot, because a pair is added and the node at nodeIndex is
    // overwritten. For example, [k0,v0,N0,N1] with keyIndex 2 and nodeIndex 3 gives
    // [k0,v0,key,value,N0].
    val newArray = array.copyOf(newSize = array.size + 1)

    // The tail moves first because the next copy writes into slot nodeIndex+1, which this copy
    // must read beforehand.
    newArray.copyInto(
        destination = newArray,
        destinationOffset = nodeIndex + 2,
        startIndex = nodeIndex + 1,
        endIndex = array.size,
    )

    newArray.copyInto(
        destination = newArray,
        destinationOffset = keyIndex + 2,
        startIndex = keyIndex,
        endIndex = nodeIndex,
    )

    newArray[keyIndex] = key
    newArray[keyIndex + 1] = value

    return newArray
}

/**
 * For example, index 933 with shift 5 gives (933 shr 5) and 31 = 29; the result always lies in
 * 0..31.
 */
internal fun indexSegment(index: Int, shift: Int): Int = (index shr shift) and 0x1f
