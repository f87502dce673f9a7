package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.DisposableEffectResult
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Material

public class MaterialDisposable(
    private val engine: Engine,
    private val material: Material,
) : DisposableEffectResult {
    /**
     * Destruction is deferred rather than immediate, since instances may outlive this effect.
     */
    override fun dispose() {
        // Hand the material off to MaterialLifetimes, which destroys it only once no configured
        // MaterialInstance still derives from it.
        MaterialLifetimes.destroyMaterial(engine, material)
    }
}
