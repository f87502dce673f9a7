package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.View

/**
 * Dithering of the output.
 */
@Immutable
data class Dithering(
    val mode: View.Dithering = View.Dithering.TEMPORAL,
)
