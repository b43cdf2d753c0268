/*
 * Two page kinds, declared in ordinal order: MAP is 0 and COURSE_CREATOR is 1.
 */
package ui.norsalio

enum class PageType {
    MAP, COURSE_CREATOR
}
