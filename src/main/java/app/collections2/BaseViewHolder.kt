/*
 * Shared abstract RecyclerView holder that every row holder here extends.
 */
package app.collections2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
