package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.View

/**
 * Depth of field, focused at the camera's focus distance.
 */
@Immutable
data class DepthOfField(
    val cocScale: Float = 1f,
    val maxApertureDiameter: Float = 0.01f,
    val filter: View.DepthOfFieldOptions.Filter = View.DepthOfFieldOptions.Filter.MEDIAN,
    val nativeResolution: Boolean = false,
)
