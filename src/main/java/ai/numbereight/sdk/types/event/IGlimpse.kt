/*
 * Read-only contract for a glimpse: value and confidence pairs, their leading entry, topic,
 * creation time, sensor uptime and JSON form.
 */
package ai.numbereight.sdk.types.event

import ai.numbereight.sdk.types.NEType
import java.util.Date

interface IGlimpse<ValueType : NEType> {

    val possibilities: List<Glimpse.ValuePair<ValueType>>
    val mostProbable: ValueType
    val mostProbableConfidence: Double
    val topic: String
    val createdAt: Date
    val sensorUptime: Double
    fun serialize(): String
}
