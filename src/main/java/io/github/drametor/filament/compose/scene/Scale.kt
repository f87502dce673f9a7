package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Scale factor along each axis; Scale(1f, 1f, 1f) keeps the size.
 */
@Immutable
public data class Scale(
    public val x: Float,
    public val y: Float,
    public val z: Float,
)
