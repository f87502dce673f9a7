package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Vignette: darkens the image's edges toward [color].
 */
@Immutable
data class Vignette(
    val midPoint: Float = 0.5f,
    val roundness: Float = 0.5f,
    val feather: Float = 0.5f,
    val color: LinearColor = LinearColor(0f, 0f, 0f),
)
