/*
 * Keeps a back-stack of create/edit content states on the view model. Null values are ignored.
 * Each non-null state is first reported to the view model. If the state is new, it is pushed onto
 * the stack. If it is already present, every entry after it is removed.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector

class CreateEditContentStateCollector(
    private val viewModel: CreateEditCollectionViewModel,
) : FlowCollector<CreateEditContentState?> {
    override suspend fun emit(value: CreateEditContentState?) {
        if (value != null) {
            viewModel.onContentStateChanged(value)

            // A state already on the stack trims the stack instead of being pushed again
            if (viewModel.contentStateStack.contains(value)) {
                // Example: with stack [A, B, C], receiving B keeps take(2) = [A, B], and removeIf
                // drops C.
                val index = viewModel.contentStateStack.indexOf(value)
                val itemsToRemain = viewModel.contentStateStack.take(index + 1)
                viewModel.contentStateStack.removeIf {
                    it.notInRemainingItems(itemsToRemain)
                }
            } else {
                viewModel.contentStateStack.addLast(value)
            }
        }
    }

    private fun CreateEditContentState.notInRemainingItems(itemsToRemain: List<CreateEditContentState>) =
        itemsToRemain.contains(this).not()
}
