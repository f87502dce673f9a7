package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.View

/**
 * Dynamic resolution: the view renders between [minScale] and [maxScale] of its size.
 */
@Immutable
data class DynamicResolution(
    val minScale: Float = 0.5f,
    val maxScale: Float = 1f,
    val sharpness: Float = 0.9f,
    val quality: View.Quality = View.Quality.LOW,
    val homogeneousScaling: Boolean = false,
)
