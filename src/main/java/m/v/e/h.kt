package m.v.e

import androidx.recyclerview.widget.DiffUtil

/**
 * androidx.recyclerview's DiffUtil under its shortened name. Its d is DiffUtil.ItemCallback: a() is
 * areItemsTheSame, b() is areContentsTheSame.
 */
object h {
    abstract class d<T : Any> : DiffUtil.ItemCallback<T>() {
        abstract fun a(oldItem: T, newItem: T): Boolean

        abstract fun b(oldItem: T, newItem: T): Boolean

        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = a(oldItem, newItem)

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = b(oldItem, newItem)
    }
}
