package app.io.binary

/** The byte source of the transfers, read under its other name. */
typealias DataSource = DataSource2
