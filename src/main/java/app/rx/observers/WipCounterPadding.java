package app.rx.observers;

/** The class that WipCounter extends; it adds nothing of its own. */
public class WipCounterPadding {
}
