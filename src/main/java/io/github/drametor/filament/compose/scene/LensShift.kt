package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Shift of the projection's center, in units of the viewport.
 */
@Immutable
data class LensShift(
    val x: Float = 0f,
    val y: Float = 0f,
)
