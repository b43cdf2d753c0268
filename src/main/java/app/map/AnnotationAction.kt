package app.map

/**
 * Each action carries a list, so one dispatch can cover many annotations.
 */
sealed class AnnotationAction : MapAction {
    data class Insert(val annotations: List<MapAnnotation2>) : AnnotationAction()
    data class Remove(val annotationKeys: List<AnnotationKey>) : AnnotationAction()
    data class Update(val annotations: List<MapAnnotation2>) : AnnotationAction()
}
