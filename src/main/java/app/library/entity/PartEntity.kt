package app.library.entity

/**
 * One stored part of a library object, as LibraryDao.insertParts takes it. Its callers read no
 * members of it.
 */
class PartEntity
