package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Anti-aliasing: MSAA, FXAA and TAA. FXAA stays on unless [fxaaEnabled] is false.
 */
@Immutable
data class AntiAliasing(
    val msaaEnabled: Boolean = false,
    val msaaSampleCount: Int = 4,
    val fxaaEnabled: Boolean? = null,
    val taaEnabled: Boolean = false,
)
