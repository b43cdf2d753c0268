/*
 * Shows a fixed list of three beta troubleshooting cards, each with one or two buttons that open a
 * web page, system settings, the store app or an email app. CardAdapter binds each card model to
 * its title, message and button labels. On a tap it turns the card at the holder's current
 * position plus the button's view id into a BetaTroubleshootingButtonClick. That value reaches
 * onClick through the adapter's clickListener, and onClick starts one Intent per action. When no
 * app can handle an Intent, onClick logs it instead of letting the start fail.
 */
package ui.betatroubleshooting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.ListToolbarBinding
import app.binding.BetaTroubleshootingItemBinding
import logging.Logger2 as Logger
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved

/**
 * Shows the troubleshooting information and corresponding solutions for issues users may have with
 * seeing/accepting our pre-release/beta testing updates.
 */
class BetaTroubleshootingFragment : BaseFragment(R.layout.beta_troubleshooting) {

  private val views by fragmentViewBinding(ListToolbarBinding::bind)

  override fun onDestroyView() {
    super.onDestroyView()
    // onViewCreated builds a new CardAdapter each time, so the old one is dropped along with the
    // old view.
    views.list.adapter = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The toolbar's up arrow pops back through the Navigation component.
    views.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

    CardAdapter().also { adapter ->
      views.list.adapter = adapter
      // The card set is fixed: three cards, in this order, one per enum value.
      adapter.submitList(
        listOf(
          BetaTroubleshootingCardModel.OPT_IN,
          BetaTroubleshootingCardModel.GET_ON_THE_LIST,
          BetaTroubleshootingCardModel.NO_UPDATE
        )
      )

      // The listener is set after submitList, but taps only arrive once cards are on screen; while
      // it is null, onItemButtonClicked drops the tap.
      adapter.clickListener = ::onClick
    }
  }

  private fun onClick(click: BetaTroubleshootingButtonClick) {
    when (click) {
      // This branch checks resolveActivity before starting, while the other branches catch
      // ActivityNotFoundException instead.
      BetaTroubleshootingButtonClick.OPT_IN -> {
        val activity = requireActivity()
        val packageManager = activity.packageManager
        val uri = Uri.parse("https://play.google.com/apps/testing/com.example.app")
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // Only start the activity if something can handle the Play testing page.
        if (intent.resolveActivity(packageManager) != null) {
          activity.startActivity(intent)
        } else {
          // Nothing can open the page, so only the uri is logged.
          logNoActivityResolved(uri)
        }
      }
      // Opens the system sync/account settings; a device without that screen throws
      // ActivityNotFoundException, which is logged.
      BetaTroubleshootingButtonClick.PLAY_APP_ACCOUNT -> {
        val accountSettingsIntent = Intent(Settings.ACTION_SYNC_SETTINGS)

        try {
          startActivity(accountSettingsIntent)
        } catch (e: ActivityNotFoundException) {
          Logger.log(e)
        }
      }
      // Starts an email with the rfc822 MIME type, so only apps that handle mail messages match;
      // the subject and body come from string resources.
      BetaTroubleshootingButtonClick.EMAIL_ACCOUNT_INFO -> {
        Intent(Intent.ACTION_SEND).also { intent ->
          intent.type = "message/rfc822"
          intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.title_beta_my_account_name_is))
          intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.message_beta_my_account_name_is))

          try {
            startActivity(intent)
          } catch (e: ActivityNotFoundException) {
            Logger.log(e, "No email client")
          }
        }
      }
      BetaTroubleshootingButtonClick.SETTINGS_APP_PLAY_STORE_APP_PAGE -> {
        // Uri.fromParts builds package:com.android.vending, which points the app-details settings
        // screen at the store app.
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
          .setData(Uri.fromParts("package", "com.android.vending", null))
          .also { intent ->
            try {
              startActivity(intent)
            } catch (e: ActivityNotFoundException) {
              Logger.log(e)
            }
          }
      }
      BetaTroubleshootingButtonClick.PLAY_APP_MY_APPS_AND_GAMES  -> {
        // Setting the package limits this custom action to the store app; if that app is missing
        // or ignores the action, the ActivityNotFoundException is logged.
        Intent("com.google.android.finsky.VIEW_MY_DOWNLOADS").also { intent ->
          intent.`package` = "com.android.vending"

          try {
            startActivity(intent)
          } catch (e: ActivityNotFoundException) {
            Logger.log(e, "No email client")
          }
        }
      }
    }
  }

  /**
   * Items are the card enum constants; resolved button actions go to clickListener.
   */
  private class CardAdapter : ListAdapter<BetaTroubleshootingCardModel, CardViewHolder>(CardModelDiffCallback()) {
    var clickListener: ((BetaTroubleshootingButtonClick) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
      // Button listeners are attached once when each holder is created, not on every bind, so
      // rebinding never stacks listeners; the item is looked up when the tap happens.
      return BetaTroubleshootingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).run {
        CardViewHolder(this).apply {
          primaryButton.setOnClickListener { onItemButtonClicked(this, it) }
          secondaryButton.setOnClickListener { onItemButtonClicked(this, it) }
        }
      }
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
      val item = getItem(position)

      when (item) {
        BetaTroubleshootingCardModel.OPT_IN -> {
          holder.titleView.setText(R.string.title_beta_opt_in)
          holder.messageView.setText(R.string.message_beta_opt_in)
          holder.primaryButton.setText(R.string.label_beta_opt_in)
          // Only OPT_IN has a single button.
          holder.secondaryButton.visibility = View.GONE
        }
        BetaTroubleshootingCardModel.GET_ON_THE_LIST -> {
          holder.titleView.setText(R.string.title_beta_email_list)
          holder.messageView.setText(R.string.message_beta_email_list)
          holder.primaryButton.setText(R.string.label_beta_play_account)
          holder.secondaryButton.setText(R.string.label_beta_email)
          // VISIBLE must be set again because a recycled holder may last have shown OPT_IN with
          // this button gone.
          holder.secondaryButton.visibility = View.VISIBLE
        }
        BetaTroubleshootingCardModel.NO_UPDATE -> {
          holder.titleView.setText(R.string.title_beta_update_not_appearing)
          holder.messageView.setText(R.string.message_beta_update_not_appearing)
          holder.primaryButton.setText(R.string.label_beta_play_store_app_settings)
          holder.secondaryButton.setText(R.string.label_beta_play_store_my_apps_and_games)
          holder.secondaryButton.visibility = View.VISIBLE
        }
      }
    }

    private fun onItemButtonClicked(holder: CardViewHolder, buttonView: View) {
      val buttonId = buttonView.id
      // bindingAdapterPosition is NO_POSITION while a holder is being removed or has no binding;
      // the item is then null, so resolveClick returns null and the tap is dropped.
      val position = holder.bindingAdapterPosition
      val item = if (position == RecyclerView.NO_POSITION) null else getItem(position)
      // Nothing happens if no action matches or no listener is set.
      resolveClick(item, buttonId)?.also { clickListener?.invoke(it) }
    }

    /**
     * button0 is the primary button and button1 the secondary one. For example, GET_ON_THE_LIST
     * with R.id.button1 gives EMAIL_ACCOUNT_INFO, while OPT_IN with button1 gives null.
     */
    fun resolveClick(itemModel: BetaTroubleshootingCardModel?, buttonId: Int): BetaTroubleshootingButtonClick? {
      return when (itemModel) {
        BetaTroubleshootingCardModel.OPT_IN -> {
          when (buttonId) {
            R.id.button0 -> BetaTroubleshootingButtonClick.OPT_IN
            else -> null
          }
        }
        BetaTroubleshootingCardModel.GET_ON_THE_LIST -> {
          when (buttonId) {
            R.id.button0 -> BetaTroubleshootingButtonClick.PLAY_APP_ACCOUNT
            R.id.button1 -> BetaTroubleshootingButtonClick.EMAIL_ACCOUNT_INFO
            else -> null
          }
        }
        BetaTroubleshootingCardModel.NO_UPDATE -> {
          when (buttonId) {
            R.id.button0 -> BetaTroubleshootingButtonClick.SETTINGS_APP_PLAY_STORE_APP_PAGE
            R.id.button1 -> BetaTroubleshootingButtonClick.PLAY_APP_MY_APPS_AND_GAMES
            else -> null
          }
        }
        null -> null
      }
    }
  }

  /**
   * Binds button0 to primaryButton and button1 to secondaryButton, which are the ids resolveClick
   * checks.
   */
  private class CardViewHolder(binding: BetaTroubleshootingItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val titleView: TextView = binding.title
    val messageView: TextView = binding.message
    val primaryButton: Button = binding.button0
    val secondaryButton: Button = binding.button1
  }

  /**
   * The items are enum constants, so both checks come down to equality of the constant.
   */
  private class CardModelDiffCallback : DiffUtil.ItemCallback<BetaTroubleshootingCardModel>() {
    override fun areItemsTheSame(
      oldItem: BetaTroubleshootingCardModel,
      newItem: BetaTroubleshootingCardModel
    ): Boolean {
      return oldItem == newItem
    }

    override fun areContentsTheSame(
      oldItem: BetaTroubleshootingCardModel,
      newItem: BetaTroubleshootingCardModel
    ): Boolean {
      // Equal ordinals mean the same constant, so this gives the same answer as areItemsTheSame.
      return oldItem.ordinal == newItem.ordinal
    }
  }
}
