package app.playservices

import androidx.emoji2.text.EmojiCompat
import x3.a_2

interface FontInitializer {
    val config: EmojiCompat.Config

    /**
     * Uses the argument passed in, which may differ from the config property.
     */
    fun initialize(config: EmojiCompat.Config): a_2 =
        a_2.f(config)
}
