package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Shadow settings of a light. Defaults as the renderer's own shadow options.
 *
 * @property cascades number of shadow cascades, from 1 to 4
 * @property cascadeSplits split positions between cascades; uniform when null
 * @property transform rotation of the shadow map's light space, or null for none
 */
@Immutable
data class ShadowConfig(
    val mapSize: Int = 1024,
    val constantBias: Float = 0.001f,
    val normalBias: Float = 1f,
    val shadowFar: Float = 0f,
    val shadowNearHint: Float = 1f,
    val shadowFarHint: Float = 100f,
    val stable: Boolean = false,
    val lispsm: Boolean = true,
    val cascades: Int = 1,
    val cascadeSplits: List<Float>? = null,
    val contactShadows: Boolean = false,
    val contactShadowDistance: Float = 0.3f,
    val contactShadowSteps: Int = 8,
    val bulbRadius: Float = 0.02f,
    val blurWidth: Float = 0f,
    val elvsm: Boolean = false,
    val transform: Rotation? = null,
)
