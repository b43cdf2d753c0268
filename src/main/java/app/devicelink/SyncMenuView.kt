/*
 * Drives a toolbar sync item: finds its view in the activity by the item's id and caches it. It
 * shows or hides that view and spins it with an endlessly repeating rotation, unclickable, while a
 * sync runs. The secondary constructor registers the instance with an ActionMenuItem and applies
 * its checked/enabled state at once. handleSyncValidations and onSyncTriggered read the lateinit
 * syncTransform, so they need an instance built through that constructor.
 */
package app.devicelink

import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.fragment.app.Fragment
import app.settings.menu.ActionMenuItem
import app.util.TaggedLogger
import app.events.MenuItemSelectEvent
import app.res.AnimResources

class SyncMenuView(private val fragment: Fragment,
                   private val menuItem: MenuItem) : MenuItemSelectEvent {

    private val logger = TaggedLogger("SyncMenuView")
    /**
     * Stays null until the lookup succeeds; findMenuItemView retries on every call while it is
     * null.
     */
    private var menuItemView : View? = null
    private lateinit var syncTransform : ActionMenuItem

    constructor(
        fragment: Fragment,
        transform: ActionMenuItem,
        menuItem: MenuItem
    ): this(fragment, menuItem) {
        menuItemView = fragment.activity?.findViewById(menuItem.itemId)
        transform.handleAction(this)
        // Assigned before handleSyncValidations, which reads it on the next line.
        syncTransform = transform
        handleSyncValidations()
    }

    /**
     * Stops the animation first so the item is clickable again when it reappears; INVISIBLE keeps
     * its space in the toolbar.
     */
    fun hideSyncMenuItem() {
        stopSyncAnimation()
        findMenuItemView()?.let {
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * Checked and enabled shows and spins the item. Checked alone shows it and leaves any running
     * animation as it is. Unchecked hides it.
     */
    fun handleSyncValidations() {
        logger.logInfo("handleSyncValidations")
        if (syncTransform.isActionChecked()) {
            showSyncMenuItem()
            if (syncTransform.isActionEnabled()) {
                startSyncAnimation()
            }
        } else {
            hideSyncMenuItem()
        }
    }

    private fun findMenuItemView() : View? {
        if (menuItemView == null) {
            menuItemView = fragment.activity?.findViewById(menuItem.itemId)
        }
        return menuItemView
    }

    /**
     * The view stays unclickable until stopSyncAnimation restores it.
     */
    private fun startSyncAnimation() {
        findMenuItemView()?.let {
            if (it.visibility != View.VISIBLE) {
                showSyncMenuItem()
            }
            val anim = AnimationUtils.loadAnimation(it.context, AnimResources.syncRotate)
            anim.repeatCount = Animation.INFINITE
            it.startAnimation(anim)
            it.isClickable = false
        }
    }

    private fun stopSyncAnimation() {
        findMenuItemView()?.let {
            it.clearAnimation()
            it.isClickable = true
        }
    }

    fun onSyncStarted() {
        logger.logInfo("syncStarted")
        startSyncAnimation()
    }

    /**
     * The icon is set only when the found view is an ActionMenuItemView. Hiding also stops any
     * running animation.
     */
    fun updateSyncMenuItemVisibility(icon: Drawable?, hasAPI: Boolean) {
        logger.logInfo("updateSyncMenuItemVisibility: sync visibility changed to $hasAPI")
        icon?.let {
            val itemView = findMenuItemView() as? ActionMenuItemView
            itemView?.run { setIcon(it) }
        }
        if (hasAPI) {
            showSyncMenuItem()
        } else {
            hideSyncMenuItem()
        }
    }

    /**
     * A menu selection is forwarded to the ActionMenuItem as onStop.
     */
    override fun onSyncTriggered() {
        syncTransform.onStop()
    }

    private fun showSyncMenuItem() {
        findMenuItemView()?.let { it.visibility = View.VISIBLE }
    }
}
