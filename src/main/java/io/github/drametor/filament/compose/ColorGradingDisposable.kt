package io.github.drametor.filament.compose

import androidx.compose.runtime.DisposableEffectResult

import io.github.drametor.filament.ColorGrading
import io.github.drametor.filament.Engine

/**
 * [DisposableEffectResult] that destroys the [ColorGrading], if one was created, on disposal.
 */
internal class ColorGradingDisposable(
    private val colorGrading: ColorGrading?,
    private val engine: Engine,
) : DisposableEffectResult {
    override fun dispose() {
        // A null grading means none was created, so there is nothing to destroy.
        if (colorGrading != null) {
            engine.destroyColorGrading(colorGrading)
        }
    }
}
