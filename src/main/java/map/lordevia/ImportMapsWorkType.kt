/*
 * Names the two jobs ImportMapsWorker runs, passed to it by constant name.
 */
package map.lordevia

enum class ImportMapsWorkType {
    ImportMap,
    DeleteAllImportedMaps;
}
