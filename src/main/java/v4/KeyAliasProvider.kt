package v4

import androidx.security.crypto.MasterKeys

/**
 * androidx.security.crypto.MasterKeys under its shortened name: DEFAULT_KEY_SPEC is AES256_GCM_SPEC.
 */
object KeyAliasProvider {
    @JvmField
    val DEFAULT_KEY_SPEC = MasterKeys.AES256_GCM_SPEC

    @JvmStatic
    fun getOrCreate(keyGenParameterSpec: android.security.keystore.KeyGenParameterSpec): String =
        MasterKeys.getOrCreate(keyGenParameterSpec)
}
