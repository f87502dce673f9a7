package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Shadow filtering mode applied to a [View].
 *
 * Each variant maps to a [View.ShadowType] and may carry tuning parameters that
 * are pushed to the corresponding `ShadowOptions`.
 */
@Immutable
sealed interface Shadows {

    /** PCF shadow filtering. */
    data object Pcf : Shadows

    /** PCFd shadow filtering. */
    data object Pcfd : Shadows

    /**
     * Variance shadow maps; tunable anisotropy, mipmapping, MSAA samples,
     * precision and light-bleed reduction.
     */
    data class Vsm(
        val anisotropy: Int = 1,
        val mipmapping: Boolean = false,
        val msaaSamples: Int = 1,
        val highPrecision: Boolean = false,
        val lightBleedReduction: Float = 0f,
    ) : Shadows

    /** DPCF soft shadows with penumbra tuning. */
    data class Dpcf(
        val penumbraScale: Float = 1f,
        val penumbraRatioScale: Float = 1f,
    ) : Shadows

    /** PCSS soft shadows with penumbra tuning. */
    data class Pcss(
        val penumbraScale: Float = 1f,
        val penumbraRatioScale: Float = 1f,
    ) : Shadows
}
