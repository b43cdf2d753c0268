package ui.messages.contacts

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife

/**
 * Sealed, so a when over the row holders can list every subtype without an else branch.
 */
sealed class ContactListItemViewHolder(
    view: View
  ) : RecyclerView.ViewHolder(view) {

  class Contact(val view: View) : ContactListItemViewHolder(view) {

    @BindView
    lateinit var contactName: TextView

    @BindView
    lateinit var mobileIcon: AppCompatImageView

    @BindView
    lateinit var emailIcon: AppCompatImageView

    @BindView
    lateinit var inReachIcon: AppCompatImageView

    /**
     * Fields are filled here; reading one before construction ends throws
     * UninitializedPropertyAccessException.
     */
    init {
      ButterKnife.bind(this, view)
    }
  }

  class ContactPick(val view: View) : ContactListItemViewHolder(view) {

    @BindView
    lateinit var contactName: TextView

    @BindView
    lateinit var mobileButton: AppCompatImageButton

    @BindView
    lateinit var emailButton: AppCompatImageButton

    @BindView
    lateinit var inReachButton: AppCompatImageButton

    @BindView
    lateinit var contactDetailsButton: AppCompatImageButton

    init {
      ButterKnife.bind(this, view)
    }
  }

  class SocialContact(val view: View) : ContactListItemViewHolder(view) {

    @BindView
    lateinit var icon: AppCompatImageView

    @BindView
    lateinit var address: TextView

    init {
      ButterKnife.bind(this, view)
    }
  }

  /**
   * Binds no views, so its layout needs none of the ids the other holders look up.
   */
  class PlaceholderViewHolder(view: View) : ContactListItemViewHolder(view)
}
