/*
 * Holds the views for the rows of a thread's contact list, in four kinds. Header and Message each
 * bind one text view. Contact binds a name, phone, email and inReach line plus an action button.
 * Other binds an address label and an import-contact button. Because the class is sealed, a when
 * over the holder type can cover every kind. Each kind binds with ButterKnife in init, so its
 * lateinit fields are usable once it is constructed.
 */
package ui.messages.thread

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R

sealed class ThreadContactsViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    /**
     * root is kept privately and also passed up to RecyclerView.ViewHolder, which exposes it as
     * itemView.
     */
    class Header(private val root: View) : ThreadContactsViewHolder(root) {

        init {
            ButterKnife.bind(this, root)
        }

        @BindView(R.id.list_item_header_text)
        lateinit var text: TextView
    }

    class Message(private val root: View) : ThreadContactsViewHolder(root) {

        init {
            ButterKnife.bind(this, root)
        }

        @BindView(R.id.list_item_message_text)
        lateinit var text: TextView
    }

    class Contact(private val root: View) : ThreadContactsViewHolder(root) {

        init {
            ButterKnife.bind(this, root)
        }

        @BindView(R.id.friendlyName)
        lateinit var friendlyName: TextView

        @BindView(R.id.phoneAddress)
        lateinit var phone: AppCompatTextView

        @BindView(R.id.emailAddress)
        lateinit var email: AppCompatTextView

        @BindView(R.id.inReachAddress)
        lateinit var inReach: AppCompatTextView

        @BindView(R.id.actionButton)
        lateinit var actionButton: AppCompatImageButton
    }

    class Other(private val root: View) : ThreadContactsViewHolder(root) {

        init {
            ButterKnife.bind(this, root)
        }

        /**
         * The field is named address but is bound to the addressLabel view.
         */
        @BindView(R.id.addressLabel)
        lateinit var address: AppCompatTextView

        @BindView(R.id.importContactButton)
        lateinit var importContactButton: AppCompatImageButton
    }
}
