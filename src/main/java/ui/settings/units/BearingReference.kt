/*
 * Names the two north references a bearing can be measured from.
 */
package ui.settings.units

enum class BearingReference {
    MAGNETIC_NORTH, TRUE_NORTH;
}
