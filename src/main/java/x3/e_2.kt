package x3

/**
 * androidx.emoji2.text.FontRequestEmojiCompatConfig under its shortened name.
 */
typealias e_2 = androidx.emoji2.text.FontRequestEmojiCompatConfig
