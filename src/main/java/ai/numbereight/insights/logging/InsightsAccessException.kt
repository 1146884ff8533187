/*
 * Unchecked exception carrying the server's reply when a check request is rejected.
 */
package ai.numbereight.insights.logging

class InsightsAccessException(message: String) : RuntimeException(message)
