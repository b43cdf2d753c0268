package q4

import androidx.recyclerview.selection.StorageStrategy

/** androidx.recyclerview.selection.StorageStrategy under its shortened name: [c] is the string-key storage. */
object k0_2 {
    @JvmStatic
    fun c(): StorageStrategy<String> = StorageStrategy.createStringStorage()
}
