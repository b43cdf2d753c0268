/*
 * One-method contract for anything that can be told to refresh.
 */
package app.map

interface MapRefreshable {
    fun refresh()
}
