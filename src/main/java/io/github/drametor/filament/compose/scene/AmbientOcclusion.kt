package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.View

/**
 * Screen-space ambient occlusion.
 */
@Immutable
data class AmbientOcclusion(
    val radius: Float = 0.3f,
    val bias: Float = 0.0005f,
    val intensity: Float = 1f,
    val quality: View.Quality = View.Quality.LOW,
)
