package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf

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
