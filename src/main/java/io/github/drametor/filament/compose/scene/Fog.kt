package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Scene fog.
 *
 * @property distance camera-to-fog distance in world units
 * @property density fog density
 * @property height world-space height of the fog layer
 * @property heightFalloff height fog density falloff
 * @property color fog color in linear space
 */
@Immutable
data class Fog(
    val distance: Float = 0f,
    val density: Float = 0.1f,
    val height: Float = 0f,
    val heightFalloff: Float = 1f,
    val color: LinearColor = LinearColor(0f, 0f, 0f),
)
