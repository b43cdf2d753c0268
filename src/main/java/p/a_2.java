package p;

/**
 * androidx.arch.core.util.Function under its shortened name: a mapper with apply().
 */
public interface a_2<I, O> extends androidx.arch.core.util.Function<I, O> {
}
