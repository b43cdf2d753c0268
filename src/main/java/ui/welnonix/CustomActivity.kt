/*
 * Shows the rts_custom_activity layout and reports RESULT_OK to its caller on back.
 */
package ui.welnonix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garmin.android.apps.explore.R

class CustomActivity : AppCompatActivity() {

    override fun onBackPressed() {
        // Set before super finishes the activity, so the caller gets RESULT_OK rather than
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK, Intent())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rts_custom_activity)
    }
}
