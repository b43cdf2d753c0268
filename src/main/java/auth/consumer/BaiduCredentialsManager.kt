package auth.consumer

/**
 * The app key for the Baidu services, used in China in place of the worldwide providers.
 */
interface BaiduCredentialsManager {
    fun getAppKey(): String
}
