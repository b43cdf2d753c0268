/*
 * Creates the shared LocaleFactory once, when this file's top-level property is first initialised.
 */
package locale

val factory: LocaleFactory = LocaleFactoryHolder.factory()
