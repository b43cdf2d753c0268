/*
 * Builds an EmojiCompat config by passing the Play services font provider authority, its package,
 * the "Noto Color Emoji Compat" query and FontCertificates.certificates to k3.e_2, then handing
 * that result and the application to x3.e_2.
 */
package app.playservices

import android.app.Application
import fonts.FontCertificates
import androidx.emoji2.text.EmojiCompat

class EmojiFontInitializer(
    private val application: Application
): FontInitializer {

    /**
     * This is a getter, so each read calls k3.e_2 and x3.e_2 again.
     */
    override val config: EmojiCompat.Config
        get() {
            val fontRequest = k3.e_2(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                FontCertificates.certificates
            )
            return x3.e_2(
                application,
                fontRequest
            )
        }
}
