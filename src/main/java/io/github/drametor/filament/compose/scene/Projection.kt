package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.Camera

/**
 * Camera projection.
 */
@Immutable
sealed interface Projection {

    /** Perspective from a field of view in degrees, along [fovDirection]. */
    data class Perspective(
        val fovDegrees: Float = 45f,
        val near: Float = 0.1f,
        val far: Float = 100f,
        val fovDirection: Camera.Fov = Camera.Fov.VERTICAL,
    ) : Projection

    /** Orthographic within the given bounds. */
    data class Orthographic(
        val left: Float,
        val right: Float,
        val bottom: Float,
        val top: Float,
        val near: Float,
        val far: Float,
    ) : Projection

    /** Perspective from a lens focal length in millimeters. */
    data class Lens(
        val focalLength: Float = 28f,
        val near: Float = 0.1f,
        val far: Float = 100f,
    ) : Projection
}
