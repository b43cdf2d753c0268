/*
 * Supplies an EmojiCompat config and, by default, passes it to EmojiCompat.init.
 */
package app.playservices

import androidx.emoji2.text.EmojiCompat

interface FontInitializer {
    val config: EmojiCompat.Config

    fun initialize(config: EmojiCompat.Config): EmojiCompat =
        EmojiCompat.init(config)
}
