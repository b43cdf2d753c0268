package k3

/**
 * androidx.core.provider.FontRequest under its shortened name.
 */
typealias e_2 = androidx.core.provider.FontRequest
