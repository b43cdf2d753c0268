/*
 * Holds the views of one address row in a RecyclerView, in two layouts: Normal, which also binds a
 * contactName view, and Special, which has only the type icon and the address text. An adapter can
 * fill the shared abstract properties through the base type.
 */
package ui.messages.newmessage

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R

sealed class AddressModelViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    abstract val addressTypeImage: AppCompatImageView
    abstract val address: TextView
    abstract val root: View

    class Normal(override var root: View) : AddressModelViewHolder(root) {

        init {
            // Binding runs in init, so the lateinit fields are set before anyone reads them;
            // reading one before binding would throw.
            ButterKnife.bind(this, root)
        }

        @BindView(R.id.contactName)
        lateinit var contactName: TextView

        @BindView(R.id.addressTypeImage)
        override lateinit var addressTypeImage: AppCompatImageView

        @BindView(R.id.address)
        override lateinit var address: TextView
    }

    class Special(override var root: View) : AddressModelViewHolder(root) {

        init {
            ButterKnife.bind(this, root)
        }

        @BindView(R.id.addressTypeImage)
        override lateinit var addressTypeImage: AppCompatImageView

        @BindView(R.id.address)
        override lateinit var address: TextView
    }
}
