package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.View

/**
 * Bloom: bright areas bleed into their surroundings. Defaults as the renderer's own.
 */
@Immutable
data class Bloom(
    val strength: Float = 0.1f,
    val thresholdEnabled: Boolean = true,
    val quality: View.Quality = View.Quality.LOW,
    val resolution: Int = 384,
    val levels: Int = 6,
)
