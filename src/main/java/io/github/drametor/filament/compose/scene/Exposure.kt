package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Camera exposure.
 *
 * @property aperture f-stop
 * @property shutterSpeed in seconds
 * @property sensitivity ISO
 */
@Immutable
data class Exposure(
    val aperture: Float = 16f,
    val shutterSpeed: Float = 1f / 125f,
    val sensitivity: Float = 100f,
)
