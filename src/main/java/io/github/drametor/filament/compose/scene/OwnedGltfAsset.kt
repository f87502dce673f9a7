package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.RememberObserver
import io.github.drametor.filament.Engine
import io.github.drametor.filament.compose.EngineRetention
import io.github.drametor.filament.gltfio.AssetLoader

/**
 * Owns a single loaded glTF model inside the remember cache.
 *
 * The asset is created from [bytes] with the engine's shared [AssetLoader]; when forgotten,
 * the asset is destroyed and the shared gltfio context and engine are released.
 */
internal class OwnedGltfAsset(
    private val engine: Engine,
    bytes: ByteArray,
) : RememberObserver {
    private val retention = EngineRetention(engine)
    /**
     * Acquires a reference on the shared gltfio context; onForgotten releases it with
     * GltfioContext.release.
     */
    private val loader: AssetLoader = GltfioContext.acquire(engine).assetLoader

    /**
     * Null when the loader cannot create an asset from the bytes; onForgotten then skips asset
     * teardown.
     */
    val asset: GltfAsset? =
        loader.createAsset(bytes)?.let { GltfAsset(it, loader) }

    override fun onRemembered() {
    }

    override fun onForgotten() {
        if (asset != null) {
            // Free the resource loader before destroying the underlying FilamentAsset.
            asset.releaseResourceLoader()
            loader.destroyAsset(asset.filamentAsset)
        }
        // The context is released even when no asset was created, balancing the acquire at
        // construction.
        GltfioContext.release(engine)
        // Engine retention is released last, after every object created from the engine is gone.
        retention.onForgotten()
    }

    /**
     * An abandoned instance is never remembered, yet its asset and context were already acquired,
     * so it is torn down the same way.
     */
    override fun onAbandoned() = onForgotten()
}
