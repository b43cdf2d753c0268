/*
 * Holds one contact row of a place's details in a RecyclerView, exposing that row's label text and
 * its value button from the binding.
 */
package app.norsalio

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.NorsaLioPlaceContactItemBinding

class NorsaLioPlaceViewHolder (val binding: NorsaLioPlaceContactItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
        val contactLabel: TextView = binding.contactLabel
        val contactValue: Button = binding.contactValue
    }
