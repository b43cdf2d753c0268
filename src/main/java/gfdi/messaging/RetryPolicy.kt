/*
 * Holds a retry count and a timeout in milliseconds. Negative inputs fall back to 2 retries and
 * 5000 ms, while zero is kept. getDefault and getNone return shared instances.
 */
package gfdi.messaging

class RetryPolicy(retries: Int, timeoutMillis: Long) {
   val retries: Int

   val timeoutMillis: Long

   init {
      if (retries < 0) {
         this.retries = 2
      } else {
         this.retries = retries
      }

      if (timeoutMillis < 0L) {
         this.timeoutMillis = 5000L
      } else {
         this.timeoutMillis = timeoutMillis
      }
   }

   companion object {
      private val DEFAULT = RetryPolicy(2, 5000L)

      private val NONE = RetryPolicy(0, 0L)

      fun getDefault(): RetryPolicy {
         return DEFAULT
      }

      fun getNone(): RetryPolicy {
         return NONE
      }
   }
}
