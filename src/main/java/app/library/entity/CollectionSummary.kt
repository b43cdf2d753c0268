package app.library.entity

/**
 * One object on a unit, as LibraryDao.fetchObjectsByUnitIds and observeUnitObjectsFlow give it.
 * Its callers read no members of it.
 */
class CollectionSummary
