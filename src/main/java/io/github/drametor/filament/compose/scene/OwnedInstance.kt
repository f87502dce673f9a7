package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.RememberObserver
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Material
import io.github.drametor.filament.MaterialInstance
import io.github.drametor.filament.compose.EngineRetention

/**
 * Owns a single configured [MaterialInstance] inside the remember cache.
 *
 * The instance is created eagerly in the constructor (not via [RememberObserver.onRemembered])
 * so the cache is populated synchronously during composition. The instance is registered with
 * [MaterialLifetimes] as soon as it is created, and its destruction is handed to
 * [MaterialLifetimes] in [onForgotten], which frees it only once no dependent references it.
 */
internal class OwnedInstance(
    private val engine: Engine,
    private val material: Material,
) : RememberObserver {
    private val retention = EngineRetention(engine)
    /**
     * Counts as a live instance of material at once, so destroying the material is deferred until
     * this instance is freed.
     */
    val instance: MaterialInstance = MaterialLifetimes.createInstance(material)

    override fun onRemembered() {
    }

    override fun onForgotten() {
        // MaterialLifetimes destroys the instance now or once its last user releases it.
        MaterialLifetimes.destroyInstance(engine, material, instance)
        // Released after the instance is handed off so the engine is kept for that call.
        retention.onForgotten()
    }

    /**
     * Construction already created and registered the instance, so abandonment must release it
     * like forgetting.
     */
    override fun onAbandoned() = onForgotten()
}
