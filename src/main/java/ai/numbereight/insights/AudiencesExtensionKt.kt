/*
 * Exposes AudiencesExtension as an ext property on the Insights object.
 */
@file:JvmName("AudiencesExtensionKt")

package ai.numbereight.insights

val Insights.ext: AudiencesExtension
    get() = AudiencesExtension
