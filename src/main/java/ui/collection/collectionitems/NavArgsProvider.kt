/*
 * Returns the fragment's arguments Bundle on each call, throwing IllegalStateException when
 * arguments were never set.
 */
package ui.collection.collectionitems

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsProvider(private val fragment: Fragment) : () -> Bundle {

  override fun invoke(): Bundle {
    return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
  }
}
