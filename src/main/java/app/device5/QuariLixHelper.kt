package app.device5

import android.content.Context

/**
 * Checks a pairing passkey against the session key that the device's secure connection stored.
 */
class QuariLixHelper private constructor() {

    /**
     * RESULT_NOT_PRESENT when no key is stored for the address, else whether the stored key is the
     * passkey's bytes.
     */
    fun authorize(context: Context, macAddress: String?, passkey: String): Int {
        val stored = macAddress?.let { Gdi.getOrCreate(context).hostConfig?.getConnection(it)?.getSessionKey(it) }
            ?: return RESULT_NOT_PRESENT
        return if (stored.contentEquals(passkey.toByteArray())) RESULT_MATCH else RESULT_MISMATCH
    }

    companion object {
        private const val RESULT_MATCH = 0
        private const val RESULT_MISMATCH = 1
        const val RESULT_NOT_PRESENT = 2

        private val instance = QuariLixHelper()

        @JvmStatic
        fun getInstance(): QuariLixHelper = instance
    }
}
