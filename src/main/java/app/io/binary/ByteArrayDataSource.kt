/*
 * Serves an in-memory byte array as a DataSource2, with one cursor, _position, that every read
 * advances and setPosition moves.
 */
package app.io.binary

class ByteArrayDataSource(val data: ByteArray) : DataSource2 {
    var _position: Int = 0

    override fun read(): Byte? {
        // Reaching the end returns null instead of throwing.
        if (_position >= size)
            return null
        return data[_position++]
    }

    override fun readInto(destination: ByteArray, destinationOffset: Int, length: Int): Int {
        // Copies at most the bytes left: with size 10, position 8 and length 5, it copies 2.
        val sizeToCopy = kotlin.math.min(data.size - _position, length)
        if (sizeToCopy == 0)
            return 0
        data.copyInto(destination, destinationOffset, _position, _position + sizeToCopy)
        _position += sizeToCopy
        return sizeToCopy
    }

    override val size: Long = data.size.toLong()

    override fun setPosition(offset: Long) {
        // Clamps to 0..size, so -3 becomes 0, and 20 on a 10-byte array becomes 10.
        if (offset < 0) _position = 0
        else if (offset > size) _position = size.toInt()
        else _position = offset.toInt()
    }

    override val hasDataAvailable: Boolean
        get() = _position < data.size

    override fun read(length: Int): ByteArray {
        // The result shrinks to the bytes left and is empty at the end.
        val byteCount = kotlin.math.min(length, (size - _position).toInt())
        val buffer = ByteArray(byteCount)
        this.readInto(buffer, 0, buffer.size)
        return buffer
    }

    override fun close() {
    }
}
