/*
 * Placeholder row holder that adds nothing beyond keeping its binding.
 */
package injection.messages

import app.binding.MessageContactSendToBinding

class PlaceholderViewHolder(binding: MessageContactSendToBinding): BindingViewHolder(binding)
