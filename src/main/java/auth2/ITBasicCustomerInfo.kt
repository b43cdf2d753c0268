/*
 * Holds a customer's full name and GUID as plain strings.
 */
package auth2

data class ITBasicCustomerInfo(
    val fullName: String,
    val GUID: String
) {
    override fun toString(): String {
        return "ITBasicCustomerInfo(fullName=$fullName, GUID=$GUID)"
    }
}
