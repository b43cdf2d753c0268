package quarilix

/**
 * XXTEA (corrected block TEA, algorithm 0 of the auth negotiation) over 32-bit little-endian
 * words, which is why the session messages are padded to a multiple of four bytes. The key is the
 * 16-byte session key. With [reverse], key and data are taken in reversed byte order and the
 * result is reversed back.
 */
object AuthCipher {
    private const val DELTA = -0x61c88647 // 0x9E3779B9

    fun encrypt(data: ByteArray, offset: Int, length: Int, key: ByteArray, reverse: Boolean): ByteArray =
        run(data, offset, length, key, reverse, encrypt = true)

    fun decrypt(data: ByteArray, offset: Int, length: Int, key: ByteArray, reverse: Boolean): ByteArray =
        run(data, offset, length, key, reverse, encrypt = false)

    /** All of [data], as the forms with offset and length. */
    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray, reverse: Boolean): ByteArray = encrypt(data, 0, data.size, key, reverse)

    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray, reverse: Boolean): ByteArray = decrypt(data, 0, data.size, key, reverse)

    private fun run(data: ByteArray, offset: Int, length: Int, key: ByteArray, reverse: Boolean, encrypt: Boolean): ByteArray {
        val bytes = data.copyOfRange(offset, offset + length).let { if (reverse) it.reversedArray() else it }
        val k = toWords(if (reverse) key.reversedArray() else key, 4)
        val v = toWords(bytes, length / 4)
        if (v.size >= 2) {
            if (encrypt) encryptWords(v, k) else decryptWords(v, k)
        }
        val out = ByteArray(length)
        for (i in v.indices) {
            for (b in 0 until 4) out[i * 4 + b] = (v[i] ushr (8 * b)).toByte()
        }
        return if (reverse) out.reversedArray() else out
    }

    private fun toWords(bytes: ByteArray, count: Int): IntArray {
        val words = IntArray(count)
        for (i in 0 until minOf(count * 4, bytes.size)) {
            words[i / 4] = words[i / 4] or ((bytes[i].toInt() and 0xff) shl (8 * (i % 4)))
        }
        return words
    }

    private fun mx(sum: Int, y: Int, z: Int, p: Int, e: Int, k: IntArray): Int =
        (((z ushr 5) xor (y shl 2)) + ((y ushr 3) xor (z shl 4))) xor ((sum xor y) + (k[(p and 3) xor e] xor z))

    private fun encryptWords(v: IntArray, k: IntArray) {
        val n = v.size
        var rounds = 6 + 52 / n
        var sum = 0
        var z = v[n - 1]
        while (rounds-- > 0) {
            sum += DELTA
            val e = (sum ushr 2) and 3
            for (p in 0 until n) {
                val y = v[(p + 1) % n]
                v[p] += mx(sum, y, z, p, e, k)
                z = v[p]
            }
        }
    }

    private fun decryptWords(v: IntArray, k: IntArray) {
        val n = v.size
        val rounds = 6 + 52 / n
        var sum = rounds * DELTA
        var y = v[0]
        repeat(rounds) {
            val e = (sum ushr 2) and 3
            for (p in n - 1 downTo 0) {
                val z = v[(p + n - 1) % n]
                v[p] -= mx(sum, y, z, p, e, k)
                y = v[p]
            }
            sum -= DELTA
        }
    }
}
