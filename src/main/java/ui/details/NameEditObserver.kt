/*
 * Keeps an EditText and an optional button in step with a NameEditState held in a BehaviorRelay; a
 * non-null editedName means an edit is in progress. start, annotated for ON_RESUME, links focus,
 * typing, the Done key and button clicks to that state and writes it back into the field. It adds
 * each subscription to disposables, on which stop, annotated for ON_PAUSE, calls a(). restoreState
 * and saveState carry the state through a Bundle under one key.
 */
package ui.details

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import e0.b.g0.f
import e0.b.g0.k_2
import e0.b.g0.m_2
import e0.b.x_2
import m.q.b0_2
import m.q.q_2
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.TextViewEditorActionEvent
import com.jakewharton.rxbinding3.widget.editorActionEvents
import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxrelay2.BehaviorRelay
import s.k.a.a
import android.text.InputFilter.LengthFilter
import injection.messages.hideKeyboard
import util.setVisibilityIf

class NameEditObserver(
    private val editText: EditText,
    private val button: Button?,
    private val saveNameFunction: (String) -> x_2<a<String>>
) : q_2 {
    /**
     * A null bundle or a missing entry leaves the starting state, with both names null, in place.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.getParcelable<NameEditState>(NAME_EDIT_OBSERVER_STATE)?.let {
            nameEditRelay.c(it)
        }
    }

    fun saveState(outState: Bundle?) {
        outState?.putParcelable(NAME_EDIT_OBSERVER_STATE, nameEditRelay.o())
    }

    @Suppress("unused")
    @b0_2(Lifecycle.Event.ON_RESUME)
    fun start() {
        // Caps typed names at 100 characters.
        editText.filters = arrayOf(LengthFilter(100))

        // For each focus event kept by the { it } check, starts an edit if none is under way,
        // seeding editedName with the saved name, or with an empty string when there is none.
        disposables.b(editText.focusChanges()
            .a(m_2<Boolean> { it })
            .e(f<Boolean> {
                if (nameEditRelay.o()!!.editedName == null) {
                    nameEditRelay.c(nameEditRelay.o()!!.copy(editedName = nameEditRelay.o()!!.name ?: ""))
                }
            }))

        // Copies typed text into editedName only while editing and only when it differs, so the
        // echo from setText below, which already matches, changes nothing.
        disposables.b(editText.textChanges()
            .e(f<CharSequence> {
                if (nameEditRelay.o()!!.editedName != null && nameEditRelay.o()!!.editedName != it.toString()) {
                    nameEditRelay.c(nameEditRelay.o()!!.copy(editedName = it.toString()))
                }
            }))

        // Only the Done action saves; an unchanged name skips saveNameFunction and passes through
        // Single.just, so the edit still ends below.
        disposables.b(editText.editorActionEvents()
            .a(EditorDoneFilter)
            .h(k_2<TextViewEditorActionEvent, String> { editText.text.toString() })
            .g(k_2<String, x_2<a<String>>> { name ->
                if (name != nameEditRelay.o()!!.name) {
                    saveNameFunction(name)
                } else {
                    io.reactivex.Single.just(s.k.a.b.a(name))
                }
            })
            .a(e0.b.d0.c.a.a())
            .e(f<a<String>> {
                // Takes the name from the save result and clears editedName, ending the edit.
                nameEditRelay.c(nameEditRelay.o()!!.copy(name = s.k.a.b.a(it), editedName = null))
            }))

        // When editing stops, drops focus and hides the keyboard; the button's visibility follows
        // the editing flag through setVisibilityIf.
        disposables.b(observeEditing()
            .e(f<Boolean> {
                if (!it) {
                    editText.clearFocus()
                    editText.hideKeyboard()
                }

                button?.setVisibilityIf(it)
            }))

        disposables.b(nameEditRelay
            .d()
            .h(NameTextMapper)
            .e(f<String> {
                // Only set the text when it actually differs from the shown one.
                if (it != editText.text.toString()) {
                    editText.setText(it)
                }
            }))

        // Without a button, Observable.empty emits no clicks; a click discards the current edit.
        disposables.b((button?.let { it.clicks() } ?: io.reactivex.Observable.empty<Unit>())
            .e(f<Unit> {
                clearEditedName()
            }))
    }

    @Suppress("unused")
    @b0_2(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.a()
    }

    /**
     * Editing flag, true exactly while editedName is non-null.
     */
    fun observeEditing() : e0.b.q_2<Boolean> = nameEditRelay
        .h(IsNameSetMapper)
        .d()

    /**
     * Discards the edit without saving; the change is handed over as a Runnable, not applied here.
     */
    fun clearEditedName() {
        e0.b.d0.c.a.a().a(Runnable {
            nameEditRelay.c(nameEditRelay.o()!!.copy(editedName = null))
        })
    }

    /**
     * Replaces the stored name, not editedName, so an edit in progress is kept; this is also
     * handed over as a Runnable.
     */
    fun setEditedName(editedName: String) {
        e0.b.d0.c.a.a().a(Runnable {
            nameEditRelay.c(nameEditRelay.o()!!.copy(name = editedName))
        })
    }

    private companion object {
        private const val NAME_EDIT_OBSERVER_STATE = "NAME_EDIT_OBSERVER_STATE"

        object NameTextMapper : k_2<NameEditState, String> {
            /**
             * Example: editedName "Tr" with name "Trail" shows "Tr"; both null show an empty
             * string.
             */
            override fun apply(state: NameEditState): String = state.editedName ?: state.name ?: ""
        }

        object EditorDoneFilter : m_2<TextViewEditorActionEvent> {
            override fun a(actionEvent: TextViewEditorActionEvent): Boolean =
                actionEvent.actionId == EditorInfo.IME_ACTION_DONE
        }

        object IsNameSetMapper : k_2<NameEditState, Boolean> {
            override fun apply(state: NameEditState): Boolean = state.editedName != null
        }
    }

    private val disposables = e0.b.e0.a()

    private val nameEditRelay: BehaviorRelay<NameEditState> =
        BehaviorRelay.createDefault(NameEditState(null, null))
}
