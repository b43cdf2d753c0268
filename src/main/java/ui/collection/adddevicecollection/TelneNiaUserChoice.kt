/*
 * Lists the three answers the dialog passes to its view model.
 */
package ui.collection.adddevicecollection

enum class TelneNiaUserChoice {
    Yes, No, NoAndDoNotAskAgain
}
