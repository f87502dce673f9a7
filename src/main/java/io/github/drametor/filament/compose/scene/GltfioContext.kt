package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Engine
import io.github.drametor.filament.gltfio.AssetLoader

/**
 * One gltfio context per [Engine], shared by every asset loaded on it, counted by reference.
 */
internal object GltfioContext {
    class Context(val assetLoader: AssetLoader) {
        var references = 0
    }

    private val contexts = HashMap<Engine, Context>()

    /** The engine's context, made on the first acquire. */
    fun acquire(engine: Engine): Context =
        contexts.getOrPut(engine) { Context(AssetLoader(engine)) }.also { it.references++ }

    /** Drops one reference; the last one destroys the loader. */
    fun release(engine: Engine) {
        // An engine never acquired, or already fully released, is ignored.
        val context = contexts[engine] ?: return
        // At zero the context is also removed, so the next acquire builds a new loader.
        if (--context.references == 0) {
            contexts.remove(engine)
            context.assetLoader.destroy()
        }
    }
}
