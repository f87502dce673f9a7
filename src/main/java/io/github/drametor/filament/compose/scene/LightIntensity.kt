package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * How bright a light is.
 */
@Immutable
sealed interface LightIntensity {

    /** Luminous power in lumens. */
    data class LuminousPower(val value: Float) : LightIntensity
}
