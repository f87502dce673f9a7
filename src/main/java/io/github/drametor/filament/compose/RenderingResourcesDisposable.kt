package io.github.drametor.filament.compose

import androidx.compose.runtime.DisposableEffectResult

import io.github.drametor.filament.Camera
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Renderer
import io.github.drametor.filament.View

/**
 * [DisposableEffectResult] to clean up rendering resources - call the appropriate destroy methods.
 */
internal class RenderingResourcesDisposable(
    private val engine: Engine,
    private val renderer: Renderer,
    private val view: View,
    private val camera: Camera,
) : DisposableEffectResult {
    /**
     * Perform the disposal.
     */
    override fun dispose() {
        // Destroys each handle owned by this effect, and no others. The engine itself is left
        // alive, so this result only frees what its own effect created.
        engine.destroyRenderer(renderer)
        engine.destroyView(view)
        engine.destroyCamera(camera)
    }
}
