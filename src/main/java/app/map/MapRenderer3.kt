/*
 * Renderer callbacks for a GLSurfaceView that forward to mapEngine when one is set. The surface
 * callbacks set fixed GL state or the viewport before forwarding. An engine assigned after
 * onSurfaceCreated never receives that call from here, and while mapEngine is null, onDrawFrame
 * issues no drawing.
 */
package app.map

import android.opengl.GLSurfaceView
import com.garmin.nativemapengine.MapRenderer2
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class MapRenderer3 : GLSurfaceView.Renderer {
  var mapEngine: MapRenderer2? = null

  fun initGl(gl: GL10) {
    gl.glEnable(GL10.GL_DEPTH_TEST)
    gl.glDepthFunc(GL10.GL_LEQUAL)
    gl.glEnable(GL10.GL_BLEND)
    // A source factor of ONE with ONE_MINUS_SRC_ALPHA is the standard blend for
    // premultiplied-alpha colours.
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
    gl.glEnable(GL10.GL_STENCIL_TEST)
    gl.glClearColor(1F, 0F, 0F, 1F)
    gl.glLineWidth(1F)
  }

  override fun onSurfaceCreated(gl: GL10, config: EGLConfig?) {
    initGl(gl)
    mapEngine?.onSurfaceCreated()
  }

  override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
    gl.glViewport(0, 0, width, height)
    mapEngine?.onSurfaceChanged(width, height)
  }

  override fun onDrawFrame(gl: GL10) {
    mapEngine?.drawFrame()
  }
}
