/*
 * Lets the user edit a waypoint note passed in through the intent and returns the edited text as
 * the activity result. onCreate seeds the field, wires the toolbar and attaches a
 * Utf8TextLengthLimitListener whose byte counts drive setByteCount, which toggles the counter and
 * the save item. Save returns RESULT_OK with the note, while back and navigation go through
 * confirmDiscard. That cancels only when the text still equals the original and otherwise shows a
 * discard dialog.
 */
package ui.waypoint.note

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import base.BaseActivity
import com.garmin.android.apps.explore.R
import androidx.core.content.ContextCompat
import app.binding.WaypointNoteBinding
import dialogs.DiscardDialog
import app.ui.support.setVisibleOrHidden

class WaypointNoteActivity : BaseActivity() {

    lateinit var binding: WaypointNoteBinding
    lateinit var saveMenuItem: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WaypointNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        menuInflater.inflate(R.menu.waypoint_note, binding.toolbar.menu)
        // Skipping the rewrite when the field already holds the note leaves the field and its
        // cursor untouched.
        if (binding.noteEditText.text.toString() != existingNote) {
            // Appending places the cursor after the existing note.
            binding.noteEditText.setText("")
            binding.noteEditText.append(existingNote)
        }
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.toolbar.setOnMenuItemClickListener(::onMenuItemSelected)
        saveMenuItem = binding.toolbar.menu.findItem(R.id.menuItemSave)
        lifecycle.addObserver(Utf8TextLengthLimitListener(binding.noteEditText, ::setByteCount))
    }

    override fun onBackPressed() {
        confirmDiscard()
    }

    /**
     * A missing extra reads as an empty note, so an empty field counts as unchanged.
     */
    private val existingNote: String get() = intent.getStringExtra("waypointNote") ?: ""

    private fun onNavigationClick(view: View) { confirmDiscard() }
    private fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menuItemSave -> {
                finishWithNote(binding.noteEditText.text.toString())
                true
            }
            else -> false
        }
    }

    /**
     * For example, 1700 bytes shows a grey "1700 / 2048" with save enabled, while 2100 shows it in
     * red and disables save; below 1648 the card is hidden.
     */
    @SuppressLint("SetTextI18n") private fun setByteCount(length: Int) {
        // The counter shows within 400 bytes of the 2048-byte limit; saving is disabled above it.
        val visible = length >= 1648
        val enabled = length <= 2048
        binding.byteCounterCard.setVisibleOrHidden(visible)
        if (visible) {
            val color = if (enabled) R.color.text_color_disabled else R.color.red_alert
            binding.byteCounter.setTextColor(ContextCompat.getColor(this, color))
            binding.byteCounter.text = "$length / 2048"
        }
        saveMenuItem.isEnabled = enabled
    }

    /**
     * Finishes with RESULT_CANCELED and no data, the same path an unchanged note takes.
     */
    fun finishWithoutNote() { finishWithNote() }
    private fun finishWithNote(note: String? = null) {
        if (note == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, createResultIntent(note))
        }
        finish()
    }

    private fun confirmDiscard() {
        val note = binding.noteEditText.text.toString()
        if (note != existingNote) {
            // The tag check keeps repeated back presses from stacking a second dialog.
            if (supportFragmentManager.findFragmentByTag("discard") == null) {
                DiscardDialog.instance().show(supportFragmentManager, "discard")
            }
        } else {
            finishWithNote()
        }
    }

    companion object {
        fun createEditIntent(context: Context, existingNote: String): Intent =
                Intent(context, WaypointNoteActivity::class.java).apply {
                    putExtra("waypointNote",existingNote)
                }

        fun getResultNote(returnIntent: Intent?): String? = returnIntent?.getStringExtra("waypointNote")

        /**
         * A null note gives an intent without the extra, which getResultNote then reads as null.
         */
        fun createResultIntent(note: String?): Intent = Intent().apply {
            if (note != null) putExtra("waypointNote", note)
        }
    }
}
