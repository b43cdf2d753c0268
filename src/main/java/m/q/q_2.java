package m.q;

/**
 * androidx.lifecycle.LifecycleObserver under its shortened name.
 */
public interface q_2 extends androidx.lifecycle.LifecycleObserver {
}
