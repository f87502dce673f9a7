package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Aggregated screen-space post-processing configuration for the scene:
 * an on/off switch plus optional settings for each individual effect.
 */
@Immutable
public data class PostProcessing(
    public val enabled: Boolean = true,
    public val bloom: Bloom? = null,
    public val vignette: Vignette? = null,
    public val fog: Fog? = null,
    public val ambientOcclusion: AmbientOcclusion? = null,
    public val antiAliasing: AntiAliasing? = null,
    public val screenSpaceReflections: ScreenSpaceReflections? = null,
    public val colorGrade: ColorGrade? = null,
    public val depthOfField: DepthOfField? = null,
    public val dynamicResolution: DynamicResolution? = null,
    public val dithering: Dithering? = null,
    public val renderQuality: RenderQuality? = null,
)
