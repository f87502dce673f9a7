package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import io.github.drametor.filament.Engine
import io.github.drametor.filament.compose.OnFrame
import io.github.drametor.filament.gltfio.AssetLoader
import io.github.drametor.filament.gltfio.FilamentAsset
import io.github.drametor.filament.gltfio.ResourceLoader

/**
 * Handle to a loaded glTF asset together with the `AssetLoader` that produced it.
 *
 * Multiple [GltfModel]s may be built from one asset.
 */
@Stable
class GltfAsset internal constructor(
    internal val filamentAsset: FilamentAsset,
    internal val assetLoader: AssetLoader,
) {
    /**
     * Backed by Compose state so composables reading isReady recompose when loading finishes.
     */
    private val isReadyState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * `true` once the asset's resources have finished loading.
     */
    val isReady: Boolean get() = isReadyState.value

    internal var resourceLoader: ResourceLoader? = null

    /** Whether the first [GltfModel] built from this asset has already been created. */
    internal var primaryInstanceClaimed: Boolean = false

    internal fun setReady(ready: Boolean) {
        isReadyState.value = ready
    }

    /** Destroys the resource loader, cancelling any load still in progress. */
    internal fun releaseResourceLoader() {
        // Returns early when no loader is set or it was already released, so repeated calls do
        // nothing.
        val loader = resourceLoader ?: return
        resourceLoader = null
        // Only a load that has not reported ready is still running, so cancellation is skipped
        // once the asset is ready and the loader is destroyed in either case.
        if (!isReady) loader.asyncCancelLoad()
        loader.destroy()
    }
}

/**
 * The glTF asset in [bytes], loaded on [engine], or `null` when the bytes are no glTF. Its
 * resources load over the next frames, after which [GltfAsset.isReady] turns true. The asset is
 * destroyed when it leaves the composition.
 */
@Composable
fun rememberGltfAsset(engine: Engine, bytes: ByteArray): GltfAsset? {
    val asset = remember(engine, bytes) { OwnedGltfAsset(engine, bytes) }.asset ?: return null
    // Nothing to release here: the owned asset releases the loader when it is forgotten.
    DisposableEffect(asset) {
        asset.resourceLoader = ResourceLoader(engine).also { it.asyncBeginLoad(asset.filamentAsset) }
        onDispose { }
    }
    if (!asset.isReady) {
        OnFrame {
            val loader = asset.resourceLoader ?: return@OnFrame
            loader.asyncUpdateLoad()
            if (loader.asyncGetLoadProgress() >= 1f) {
                asset.setReady(true)
                asset.releaseResourceLoader()
            }
        }
    }
    return asset
}
