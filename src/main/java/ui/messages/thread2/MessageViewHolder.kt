/*
 * Gives incoming and outgoing message rows one shared ViewHolder type by copying the views common
 * to both layouts into the same fields. The two secondary constructors differ in which binding
 * field supplies the disconnected icon. They also differ in the delivery warning, which only
 * outgoing rows have, so messageDeliveryWarning is null for incoming rows.
 */
package ui.messages.thread2

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MessageIncomingBinding
import app.binding.MessageOutgoingBinding
import app.binding.MessageTimeBinding
import androidx.viewbinding.ViewBinding

class MessageViewHolder(
    binding: ViewBinding,
    val messageTime: TextView,
    val messageContent: TextView,
    val locationInfoImage: AppCompatImageView,
    val deviceDisconnectedIcon: AppCompatImageView,
    val progress: ProgressBar,
    val messageDeliveryWarning: View?
) : RecyclerView.ViewHolder(binding.root) {

    constructor(binding: MessageIncomingBinding) : this(
        binding = binding,
        messageTime = MessageTimeBinding.bind(binding.root).messageTime,
        messageContent = binding.messageContent,
        locationInfoImage = binding.locationInfoImage,
        deviceDisconnectedIcon = binding.deviceDisconnected,
        progress = binding.progressStatus,
        messageDeliveryWarning = null
    )

    constructor(binding: MessageOutgoingBinding) : this(
        binding = binding,
        messageTime = MessageTimeBinding.bind(binding.root).messageTime,
        messageContent = binding.messageContent,
        locationInfoImage = binding.locationInfoImage,
        deviceDisconnectedIcon = binding.deviceDisconnectedIcon,
        progress = binding.progressStatus,
        messageDeliveryWarning = binding.messageDeliveryWarning.root
    )
}
