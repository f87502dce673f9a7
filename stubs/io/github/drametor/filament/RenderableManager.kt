// Plain stand-in for the Filament renderer: renderables keep what they were built with.
package io.github.drametor.filament

/** Keeps per entity the [Builder] its renderable was built from. */
class RenderableManager internal constructor() {
    enum class PrimitiveType { TRIANGLES }

    private val renderables = HashMap<Int, Builder>()

    fun hasComponent(entity: Int): Boolean = entity in renderables

    /** What the entity's renderable was built with. */
    fun given(entity: Int): Builder = renderables.getValue(entity)

    fun destroy(entity: Int) {
        renderables.remove(entity)
    }

    internal fun uses(instance: MaterialInstance) = renderables.values.any { instance in it.materials.values }

    class Builder(val count: Int) {
        /** Per primitive index: its type, vertex buffer and index buffer. */
        val geometry = HashMap<Int, Triple<PrimitiveType, VertexBuffer, IndexBuffer>>()
        val materials = HashMap<Int, MaterialInstance>()
        var boundingBox: Box? = null
        var castShadows = false
        var receiveShadows = true

        fun geometry(index: Int, type: PrimitiveType, vertices: VertexBuffer, indices: IndexBuffer) = apply {
            geometry[index] = Triple(type, vertices, indices)
        }
        fun material(index: Int, instance: MaterialInstance) = apply { materials[index] = instance }
        fun boundingBox(box: Box) = apply { boundingBox = box }
        fun castShadows(enable: Boolean) = apply { castShadows = enable }
        fun receiveShadows(enable: Boolean) = apply { receiveShadows = enable }

        fun build(engine: Engine, entity: Int) {
            // This keeps the builder itself, so later calls on it change this renderable, unlike
            // in Filament.
            engine.renderableManager.renderables[entity] = this
        }
    }
}
