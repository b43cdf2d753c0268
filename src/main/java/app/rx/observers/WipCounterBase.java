/*
 * Empty subclass that passes on the wip AtomicInteger counter from WipCounter.
 */
package app.rx.observers;

public class WipCounterBase extends WipCounter {
}
