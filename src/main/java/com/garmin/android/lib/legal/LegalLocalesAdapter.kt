/*
 * Lists every locale from LegalLocaleEnum.allLocales in a RecyclerView and reports taps to an
 * optional listener. Each bound row stores its locale in the root view's tag, and one shared click
 * listener reads that tag back, so a recycled row reports the locale it was last bound to. A null
 * listener makes taps do nothing.
 */
package com.garmin.android.lib.legal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds as AndroidStorage
import app.legal.resources.LegalDialogResIds

class LegalLocalesAdapter(private val listener: LegalLocalesFragment.OnLocaleSelectedListener?) :
    RecyclerView.Adapter<LegalLocalesAdapter.LocaleViewHolder>() {

    private val locales: List<LegalLocaleEnum> = LegalLocaleEnum.allLocales

    /**
     * The cast relies on onBindViewHolder setting the tag before it attaches this listener.
     */
    private val clickListener = View.OnClickListener { v ->
        val lle = v.tag as LegalLocaleEnum
        listener?.onLocaleSelected(lle)
    }

    override fun onBindViewHolder(holder: LocaleViewHolder, position: Int) {

        val lle = locales[position]

        holder.countryName.text = lle.displayName

        holder.rootView.apply {
            tag = lle
            setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocaleViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(LegalDialogResIds.secondId, parent, false)
        return LocaleViewHolder(v)
    }

    override fun getItemCount() = locales.size

    inner class LocaleViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * !! throws when the holder is created if the inflated row lacks the country name view.
         */
        val countryName: TextView = rootView.findViewById(AndroidStorage.countryName)!!
    }
}
