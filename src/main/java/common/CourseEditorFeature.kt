package common

import app.settings3.UserPromptPreferences

/**
 * Whether a new course opens straight in the line editor. Until the user has seen the course
 * tutorial, the tutorial opens first (it marks itself seen and leads on to the editor).
 */
class CourseEditorFeature(private val userPromptPreferences: UserPromptPreferences) {

    fun isLineEditorEnabled(): Boolean = userPromptPreferences.hasUserSeenCourseTutorial
}
