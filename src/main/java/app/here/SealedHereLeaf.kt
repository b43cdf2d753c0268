package app.here

/**
 * Because it is sealed, it can be extended only within this module and package.
 */
sealed class SealedHereLeaf
