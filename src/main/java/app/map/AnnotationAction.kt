/*
 * Three map edit operations: insert or update whole annotations, or remove annotations identified
 * only by key.
 */
package app.map

sealed class AnnotationAction : MapEditOperation {
    data class Insert(val annotations: List<MapAnnotation2>) : AnnotationAction()
    data class Remove(val annotationKeys: List<MapAnnotationKey>) : AnnotationAction()
    data class Update(val annotations: List<MapAnnotation2>) : AnnotationAction()
}
