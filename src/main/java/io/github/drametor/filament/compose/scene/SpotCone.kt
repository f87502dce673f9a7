package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Cone of a spot light: full intensity within [inner], none beyond [outer], both in radians.
 */
@Immutable
data class SpotCone(
    val inner: Float = (Math.PI / 4 * 0.75).toFloat(),
    val outer: Float = (Math.PI / 4).toFloat(),
)
