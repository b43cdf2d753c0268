package multilink

interface MultiLinkListener {

    /**
     * Called whenever new data is received from the other end.
     */
    fun onPageReceived(page: Int, data: ByteArray)

    /**
     * Receives the number of a page that is no longer available.
     */
    fun onPageRemoved(page: Int)
}
