/*
 * Holds a fitted polynomial's coefficients and a confidence score for the fit.
 */
package motion

data class PolynomialFit(val coefficients: List<Float>, val confidence: Float)
