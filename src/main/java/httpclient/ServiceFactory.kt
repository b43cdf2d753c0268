/*
 * Creates a service instance of type T for a given base URL.
 */
package httpclient

interface ServiceFactory<T> {
    fun getImageMap(baseUrl: String): T
}
