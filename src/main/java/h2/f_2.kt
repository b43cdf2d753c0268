package h2

/**
 * androidx.compose.ui's TextAlign under its shortened name.
 */
typealias f_2 = androidx.compose.ui.text.style.TextAlign
