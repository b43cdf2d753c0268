/*
 * Defines the row holders of a RecyclerView contact list as a sealed hierarchy, so a when over the
 * holder type can cover every kind without an else branch. Contact, ContactPick and SocialContact
 * each bind their views with ButterKnife in init, so the row layout must contain every annotated
 * id. PlaceholderViewHolder binds nothing.
 */
package ui.messages.contacts

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R

sealed class ContactListItemViewHolder(
    view: View
  ) : RecyclerView.ViewHolder(view) {

  /**
   * Name plus three image views; ContactPick has the matching views as tappable buttons instead.
   */
  class Contact(val view: View) : ContactListItemViewHolder(view) {

    @BindView(R.id.contactName)
    lateinit var contactName: TextView

    @BindView(R.id.mobileIcon)
    lateinit var mobileIcon: AppCompatImageView

    @BindView(R.id.emailIcon)
    lateinit var emailIcon: AppCompatImageView

    @BindView(R.id.inReachIcon)
    lateinit var inReachIcon: AppCompatImageView

    init {
      ButterKnife.bind(this, view)
    }
  }

  /**
   * Same name field as Contact, with four image buttons, including an extra details button.
   */
  class ContactPick(val view: View) : ContactListItemViewHolder(view) {

    @BindView(R.id.contactName)
    lateinit var contactName: TextView

    @BindView(R.id.mobileButton)
    lateinit var mobileButton: AppCompatImageButton

    @BindView(R.id.emailButton)
    lateinit var emailButton: AppCompatImageButton

    @BindView(R.id.inReachButton)
    lateinit var inReachButton: AppCompatImageButton

    @BindView(R.id.contactDetailsButton)
    lateinit var contactDetailsButton: AppCompatImageButton

    init {
      ButterKnife.bind(this, view)
    }
  }

  class SocialContact(val view: View) : ContactListItemViewHolder(view) {

    /**
     * The field is named icon but bound to the addressTypeImage id.
     */
    @BindView(R.id.addressTypeImage)
    lateinit var icon: AppCompatImageView

    @BindView(R.id.address)
    lateinit var address: TextView

    init {
      ButterKnife.bind(this, view)
    }
  }

  /**
   * Binds no fields and adds nothing to the base holder, so its view is used as inflated.
   */
  class PlaceholderViewHolder(view: View) : ContactListItemViewHolder(view)
}
