/*
 * Sealed root shared by LineEditAction and LineEditEffect, so matching can be exhaustive.
 */
package app.courseedit

sealed interface LineEditMessage
