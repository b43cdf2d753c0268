package httpclient

import hy.u_2

/**
 * The factory adds these interceptors and this optional cache to each of the three clients it
 * builds.
 */
interface Instrumentation {
  val cache: hy.q_2.c_2?
  val applicationInterceptors: Set<u_2>
  val networkInterceptors: Set<u_2>
}
