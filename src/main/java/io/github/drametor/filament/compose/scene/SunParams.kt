package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Sun disk of a sun light.
 *
 * @property angularRadius the disk's angular radius in degrees
 * @property haloSize the halo's size, in multiples of the disk's radius
 * @property haloFalloff how fast the halo fades
 */
@Immutable
data class SunParams(
    val angularRadius: Float = 0.545f,
    val haloSize: Float = 10f,
    val haloFalloff: Float = 80f,
)
