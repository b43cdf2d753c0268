/*
 * Combines LocationUpdatesSource and LocationSettingsChecker into one type, adding no members.
 */
package app.playservices

interface LocationClient : LocationUpdatesSource, LocationSettingsChecker
