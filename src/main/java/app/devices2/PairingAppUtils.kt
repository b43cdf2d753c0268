/*
 * Reports whether the provider offers at least one pairing app.
 */
package app.devices2

fun PairingAppProvider.hasPairingApps(): Boolean {
    return this.getPairingApps().isNotEmpty()
}
