package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Screen-space reflections.
 */
@Immutable
data class ScreenSpaceReflections(
    val thickness: Float = 0.1f,
    val bias: Float = 0.01f,
    val maxDistance: Float = 3f,
)
