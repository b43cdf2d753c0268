/*
 * Singleton map-created callback that receives the GLSurfaceView and takes no action.
 */
package ui.compose.saved.activities

import android.opengl.GLSurfaceView

private object MapCreatedCallback : (GLSurfaceView) -> Unit {
    override fun invoke(map: GLSurfaceView) {
    }
}
