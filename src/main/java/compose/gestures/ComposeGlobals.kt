/*
 * Holds three mutable nullable slots in one singleton object, each starting as null.
 */
package compose.gestures

import b1.m0_2
import b1.x_2
import d1.a_2

internal object ComposeGlobals {
    var clipboardHost: m0_2? = null
    var autofillTree: a_2? = null
    var textLayoutProvider: x_2? = null
}
