/*
 * Supplies view model creation extras: the given producer's result when there is one, otherwise
 * the activity's default extras.
 */
package ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()

        return extras ?: activity.defaultViewModelCreationExtras
    }
}
