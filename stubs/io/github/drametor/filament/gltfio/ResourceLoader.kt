// Plain stand-in for the Filament renderer's glTF resource loader: loading is a counter.
package io.github.drametor.filament.gltfio

import io.github.drametor.filament.Engine

/** Loads an asset's buffers and textures a step at a time; live on its engine until [destroy]. */
class ResourceLoader(private val engine: Engine) {
    private var progress = 0f

    /** True once [asyncCancelLoad] has run. */
    var isCancelled = false
        private set

    init {
        engine.register(this)
    }

    fun asyncBeginLoad(asset: FilamentAsset): Boolean {
        progress = 0f
        return true
    }

    /** Advances the load by a quarter. */
    fun asyncUpdateLoad() {
        progress = (progress + 0.25f).coerceAtMost(1f)
    }

    /** From 0 to 1, where the load is complete. */
    fun asyncGetLoadProgress(): Float = progress

    fun asyncCancelLoad() {
        isCancelled = true
    }

    fun destroy() = engine.unregister(this)
}
