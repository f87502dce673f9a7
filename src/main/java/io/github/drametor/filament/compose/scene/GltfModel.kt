package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import io.github.drametor.filament.compose.FilamentSceneScope
import io.github.drametor.filament.compose.LocalFilamentEngine
import io.github.drametor.filament.compose.LocalFilamentScene
import io.github.drametor.filament.compose.noFilamentEngine
import io.github.drametor.filament.compose.noFilamentScene

/**
 * Shows [asset] in the scene once it is ready. The first model of an asset shows the asset's own
 * instance; each further one shows a new instance. The model's root takes [position], [rotation]
 * and [scale] and is nested under the enclosing group; it is removed from the scene when it leaves.
 *
 * @param visible If false, the model is not in the scene.
 */
@Composable
fun FilamentSceneScope.GltfModel(
    asset: GltfAsset,
    position: Position,
    rotation: Rotation,
    scale: Scale,
    visible: Boolean,
) {
    // Nothing is shown until the resources are loaded; isReady is state, so this recomposes then.
    if (!asset.isReady) {
        return
    }
    val engine = LocalFilamentEngine.current ?: noFilamentEngine()
    val scene = LocalFilamentScene.current ?: noFilamentScene()
    val parent = LocalParentEntity.current
    // The model is hidden when it or any enclosing group is hidden.
    val effectiveVisible = visible && LocalGroupVisible.current

    // The claim flag is never cleared here, so once the first model has taken the asset's
    // instance, every later model gets a new one, even after the first leaves.
    val instance = remember(asset) {
        if (asset.primaryInstanceClaimed) {
            asset.assetLoader.createInstance(asset.filamentAsset)
        } else {
            asset.primaryInstanceClaimed = true
            asset.filamentAsset.instance
        }
    }

    // Keyed on the scene too, so a model moved to another scene of the same engine goes with it.
    DisposableEffect(instance, scene, effectiveVisible) {
        // A change of instance, scene or visibility disposes the old run before this one adds
        // again.
        if (effectiveVisible) instance.entities.forEach(scene::addEntity)
        onDispose {
            // This checks the value captured with the run, so entities are removed only if that
            // run added them.
            if (effectiveVisible) instance.entities.forEach(scene::removeEntity)
        }
    }
    // The transform is kept current even while hidden, so showing the model again puts it in
    // place.
    NodeTransform(engine, instance.root, position, rotation, scale, parent)
}
