package app.reflect;

/**
 * Looks up the {@link ClassMapping} for a given type.
 */
public interface ClassMappingFactory {

    /**
     * Returns a ClassMapping value for a given {@link Class}.
     */
    ClassMapping resolve(Class<?> type);
}
