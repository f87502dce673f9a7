package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.View

/**
 * Render quality: the precision of the HDR color buffer.
 */
@Immutable
data class RenderQuality(
    val hdrColorBuffer: View.Quality = View.Quality.HIGH,
)
