/*
 * Uploads mesh data and builds a single-primitive triangle renderable on a new entity, then
 * releases everything when Compose forgets or abandons it. Construction runs in declaration order:
 * engine retention, buffer upload, entity creation, then the init block builds the renderable and
 * registers material use.
 */
package io.github.drametor.filament.compose.scene.primitives

import androidx.compose.runtime.RememberObserver
import io.github.drametor.filament.Engine
import io.github.drametor.filament.MaterialInstance
import io.github.drametor.filament.RenderableManager
import io.github.drametor.filament.compose.EngineRetention
import io.github.drametor.filament.compose.scene.MaterialLifetimes

/**
 * [RememberObserver] that uploads [mesh] to GPU buffers and creates a renderable entity wired to
 * [material].
 *
 * Anchors an [EngineRetention] for its lifetime so that the shared [Engine] stays alive
 * while this entity is composed.
 */
internal class MeshRenderable(
    private val engine: Engine,
    mesh: MeshData,
    private val material: MaterialInstance,
    castShadows: Boolean,
    receiveShadows: Boolean,
) : RememberObserver {
    /**
     * Declared first so the engine is retained before any buffers or entities are created on it.
     */
    private val retention: EngineRetention = EngineRetention(engine)

    private val handles: MeshHandles = mesh.upload(engine)
    val entity: Int = engine.entityManager.create()


    init {
        // Builder(1) declares one primitive, so index 0 in geometry and material refers to that
        // single slot.
        RenderableManager.Builder(1)
            .geometry(
                0,
                RenderableManager.PrimitiveType.TRIANGLES,
                handles.vertexBuffer,
                handles.indexBuffer,
            )
            .material(0, material)
            .boundingBox(mesh.boundingBox)
            .castShadows(castShadows)
            .receiveShadows(receiveShadows)
            .build(engine, entity)
        MaterialLifetimes.use(material)
    }

    override fun onRemembered() = Unit

    /**
     * The renderable is destroyed before the buffers it draws from, and the retention is released
     * last so the engine outlives these destroy calls.
     */
    override fun onForgotten() {
        engine.renderableManager.destroy(entity)
        engine.entityManager.destroy(entity)
        MaterialLifetimes.unuse(material)
        engine.destroyVertexBuffer(handles.vertexBuffer)
        engine.destroyIndexBuffer(handles.indexBuffer)
        retention.onForgotten()
    }

    /**
     * Resources are created in the constructor, not in onRemembered, so an abandoned instance
     * still owns them and must free them.
     */
    override fun onAbandoned() = onForgotten()
}
