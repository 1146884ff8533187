package ai.numbereight.insights

import ai.numbereight.sdk.NumberEight

/**
 * Times are in milliseconds. The defaults give a first upload after 3000 ms, then one every 300000
 * ms (5 minutes). uploadWithWifiOnly also controls whether uploads under way are cancelled on a
 * metered connection. Each default topic has a matching filter entry.
 */
data class RecordingConfig (
    /** Optional device ID.
     */
    var deviceId: String? = null,

    /** Only uploads data over Wi-Fi, default is true.
     */
    var uploadWithWifiOnly: Boolean = true,

    /** Initial upload delay time in milliseconds.
     *
     * Only used if [uploadWithWifiOnly]=false or if on Wi-Fi.
     */
    var initialUploadDelay: Long = 3000,

    /** Upload interval time in milliseconds.
     *
     * Only used if [uploadWithWifiOnly]=false or if on Wi-Fi.
     */
    var uploadInterval: Long = 60000 * 5,

    /** Whether or not to only log the most probable result for topics that
     * output a probability distribution. */
    var mostProbableOnly: Boolean = true,

    /** Topics to log. */
    var topics: List<String> = listOf(
        NumberEight.kNETopicActivity,
        NumberEight.kNETopicDevicePosition,
        NumberEight.kNETopicIndoorOutdoor,
        NumberEight.kNETopicReachability,
        NumberEight.kNETopicSituation,
        NumberEight.kNETopicPlace,
        NumberEight.kNETopicTime,
        NumberEight.kNETopicWeather),

    /** Filter applied to each topic, keyed by topic name. */
    var filters: Map<String, String> = mapOf(
        NumberEight.kNETopicActivity to "movavg:20s|uniq",
        NumberEight.kNETopicDevicePosition to "movavg:10s|uniq",
        NumberEight.kNETopicIndoorOutdoor to "movavg:20s|uniq",
        NumberEight.kNETopicReachability to "movavg:20s|uniq",
        NumberEight.kNETopicSituation to "uniq",
        NumberEight.kNETopicPlace to "uniq",
        NumberEight.kNETopicTime to "uniq",
        NumberEight.kNETopicWeather to "uniq"
    )
)
