/*
 * Only method observe takes an ObserveEvent; a lambda can implement.
 */
package fit.profile;

public interface MesgObserver {

    void observe(final ObserveEvent observeEvent);
}
