/*
 * Lists the legal locales in a vertical RecyclerView for the user to choose from. On attach, a
 * host context that implements OnLocaleSelectedListener becomes the listener. onCreateView passes
 * that listener to the adapter, and it is cleared on detach.
 */
package com.garmin.android.lib.legal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.legal.resources.LegalDialogResIds

class LegalLocalesFragment : Fragment() {
  interface OnLocaleSelectedListener {
    fun onLocaleSelected(locale: LegalLocaleEnum)
  }

  companion object {
    fun newInstance(): LegalLocalesFragment = LegalLocalesFragment()
  }

  private var listener: OnLocaleSelectedListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)

    if (context is OnLocaleSelectedListener) {
      listener = context
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(LegalDialogResIds.thirdId, container, false)

    with(view) {
      // If the inflated root is not a RecyclerView, the view is returned with no layout manager or
      // adapter.
      if (this is RecyclerView) {

        layoutManager = LinearLayoutManager(context)
        // The adapter gets the listener as it stands at view creation, which is null when the host
        // does not implement the interface.
        adapter = LegalLocalesAdapter(listener)
      }
    }

    return view
  }

  override fun onDetach() {
    super.onDetach()

    listener = null
  }
}
