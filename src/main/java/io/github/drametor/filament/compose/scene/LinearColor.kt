package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Color in linear RGB space, each channel from 0 to 1.
 */
@Immutable
public data class LinearColor(
    public val r: Float,
    public val g: Float,
    public val b: Float,
)
