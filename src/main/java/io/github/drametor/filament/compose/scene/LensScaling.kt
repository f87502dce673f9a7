package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Scaling of the projection along each axis.
 */
@Immutable
data class LensScaling(
    val x: Float = 1f,
    val y: Float = 1f,
)
