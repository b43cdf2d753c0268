/*
 * Supplies a ContentFileProvider; @Throws makes the listed reflection exceptions checked for Java
 * callers.
 */
package app.explore.provider

import java.lang.reflect.InvocationTargetException

interface ProviderComponent {
    @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
    )
    fun createProvider(): ContentFileProvider
}
