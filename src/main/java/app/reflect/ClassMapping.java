package app.reflect;

import imaging.interceptor.Interceptor;

/**
 * Describes a type with its possible parent and zero or more interceptors.
 */
public interface ClassMapping {

    Class<?> getType();

    /**
     * The parent mapping, when the type has one.
     */
    ClassMapping getParent();

    Interceptor[] getInterceptors();
}
