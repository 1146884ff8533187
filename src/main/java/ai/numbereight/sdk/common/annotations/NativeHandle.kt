package ai.numbereight.sdk.common.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Marks fields and functions that hold or handle a native instance pointer.
 */
@Target(
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.CONSTRUCTOR
)
/**
 * Kept in the class files but not visible to reflection at runtime.
 */
@Retention(AnnotationRetention.BINARY)
annotation class NativeHandle
