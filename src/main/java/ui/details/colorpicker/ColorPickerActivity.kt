/*
 * Shows every LineColor as a tappable swatch and returns the tapped color's raw index to the
 * caller. onCreate attaches the adapter, fills it with one ColorItem per LineColor, then registers
 * the tap callback that sets RESULT_OK with that index and finishes. The toolbar navigation only
 * finishes, so the caller gets the default canceled result and no index.
 */
package ui.details.colorpicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import colors.ColorItem
import com.garmin.explore.assets.LineColor
import app.binding.ColorPickerActivityBinding

class ColorPickerActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ColorPickerActivity::class.java)
    }

    lateinit var binding: ColorPickerActivityBinding
    val adapter = ColorPickerAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ColorPickerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.list.adapter = adapter
        // List order follows the declaration order of LineColor values.
        adapter.submitList(LineColor.values().map { ColorItem(it.rawIndex) }.toMutableList())

        // Hands the chosen color index back to the caller
        adapter.onClickListener = { colorItem ->
            setResult(Activity.RESULT_OK, Intent().apply {
                // The caller must read the result under this exact key.
                putExtra("COLOR_INDEX_EXTRA", colorItem.colorIndex)
            })
            finish()
        }

        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun onNavigationClick(it: View) {
        finish()
    }
}
