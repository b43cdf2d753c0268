@file:OptIn(ExperimentalComposeUiApi::class)

package d1

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.AutofillTree

/** Compose's AutofillTree under its shortened name. */
typealias a_2 = AutofillTree
