package w1

/**
 * androidx.compose.ui's AnnotatedString under its shortened name.
 */
typealias b_2 = androidx.compose.ui.text.AnnotatedString
