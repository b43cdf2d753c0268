package contentprovider

/**
 * Denotes which type of query is being requested.
 */
enum class DevicesQueryType(val value: Int) {
    /**
     * These are the UriMatcher codes. They must stay distinct and differ from NO_MATCH (-1).
     */
    InReachApp(1),
    ThirdPartyApp(2);

}
