package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * 3D vector in world coordinates — which way something points, such as a light's travel or a
 * camera's up.
 */
@Immutable
public data class Direction(
    public val x: Float,
    public val y: Float,
    public val z: Float,
)
