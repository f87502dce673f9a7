package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Rotation as a unit quaternion; the default is no rotation.
 */
@Immutable
public data class Rotation(
    public val x: Float = 0f,
    public val y: Float = 0f,
    public val z: Float = 0f,
    public val w: Float = 1f,
)
