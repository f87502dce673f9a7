// Plain stand-in for the Filament renderer: transforms are kept, never drawn.
package io.github.drametor.filament

/**
 * Keeps per entity a local column-major 4x4 transform and a parent. An instance is the entity id
 * itself, or 0 when the entity has no transform component.
 */
class TransformManager internal constructor() {
    private val locals = HashMap<Int, FloatArray>()
    private val parents = HashMap<Int, Int>()

    fun hasComponent(entity: Int): Boolean = entity in locals

    fun getInstance(entity: Int): Int = if (hasComponent(entity)) entity else 0

    /** Gives [entity] an identity transform. */
    fun create(entity: Int) {
        // This returns nothing, where Filament's create returns the new instance.
        locals[entity] = FloatArray(16).also { for (i in 0..3) it[i * 5] = 1f }
    }

    fun destroy(entity: Int) {
        locals.remove(entity)
        parents.remove(entity)
    }

    fun setParent(instance: Int, parent: Int) {
        parents[instance] = parent
    }

    /** The parent's instance, or 0 at the top. */
    fun getParent(instance: Int): Int = parents[instance] ?: 0

    fun setTransform(instance: Int, localTransform: FloatArray) {
        localTransform.copyInto(locals.getValue(instance))
    }

    fun getTransform(instance: Int, out: FloatArray): FloatArray = locals.getValue(instance).copyInto(out)

    /** The local transform multiplied by each parent's, up the chain. */
    fun getWorldTransform(instance: Int, out: FloatArray): FloatArray {
        var world = locals.getValue(instance)
        var parent = getParent(instance)
        while (parent != 0 && hasComponent(parent)) {
            world = multiply(locals.getValue(parent), world)
            parent = getParent(parent)
        }
        return world.copyInto(out)
    }

    private fun multiply(a: FloatArray, b: FloatArray) = FloatArray(16) { i ->
        val column = i / 4
        val row = i % 4
        (0..3).sumOf { k -> (a[k * 4 + row] * b[column * 4 + k]).toDouble() }.toFloat()
    }
}
