package app.db.inreach

@JvmInline
value class MessageAddress(
    val value: String
) {

    /**
     * Case-insensitive match against a raw string; plain equality on this value class is
     * case-sensitive.
     */
    fun equalsIgnoreCase(other: String) = value.equals(other, ignoreCase = true)

    companion object {
        /** The address in the form it is stored and compared in: without surrounding blanks. */
        fun validate(address: String): String = address.trim()

        fun of(value: String): MessageAddress = MessageAddress(value)
    }
}
