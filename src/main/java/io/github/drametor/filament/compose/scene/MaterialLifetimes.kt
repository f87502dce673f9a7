package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Engine
import io.github.drametor.filament.Material
import io.github.drametor.filament.MaterialInstance

/**
 * Tracks the lifetime of every [MaterialInstance] against its owning [Material],
 * so a material is only destroyed once no instance uses it, and an instance only once it is
 * no longer bound by any dependent.
 *
 * Destruction requested while something still depends on the object is recorded as pending
 * and carried out when the last dependency is released.
 */
internal object MaterialLifetimes {
    /**
     * Count of instances created from each material and not yet destroyed; a material absent from
     * the map has none.
     */
    private val liveInstances = HashMap<Material, Int>()
    private val pendingMaterials = HashMap<Material, Engine>()
    /**
     * Number of dependents currently binding each instance; entries are removed when the count
     * reaches zero.
     */
    private val instanceUsers = HashMap<MaterialInstance, Int>()
    private val pendingInstances = HashMap<MaterialInstance, Pair<Engine, Material>>()

    /**
     * Instantiates a configured [MaterialInstance] from [material], counting it as live so the
     * owning [material] is not destroyed until every such instance has been disposed.
     */
    fun createInstance(material: Material): MaterialInstance {
        val instance = material.createInstance()
        // Adds one to the material's count, starting at 1 when it has no entry yet.
        liveInstances.merge(material, 1) { a, b -> a + b }
        return instance
    }

    /**
     * Schedules a configured [instance] of [material] for destruction once no dependent binds it.
     */
    fun destroyInstance(
        engine: Engine,
        material: Material,
        instance: MaterialInstance,
    ) {
        // An instance still bound is only recorded; unuse frees it when its last user releases it.
        if ((instanceUsers[instance] ?: 0) > 0) {
            pendingInstances[instance] = engine to material
        } else {
            destroyInstanceNow(engine, material, instance)
        }
    }

    /**
     * Schedules [material] for destruction once every configured [MaterialInstance] derived from
     * it has been released.
     */
    fun destroyMaterial(
        engine: Engine,
        material: Material,
    ) {
        // With live instances left, the material waits in pendingMaterials until
        // destroyInstanceNow drops its count to zero.
        if ((liveInstances[material] ?: 0) > 0) {
            pendingMaterials[material] = engine
        } else {
            engine.destroyMaterial(material)
        }
    }

    /**
     * Marks [instance] as referenced by a dependent.
     * Pair every call with [unuse] when the dependent is dismissed.
     */
    fun use(instance: MaterialInstance) {
        instanceUsers.merge(instance, 1) { a, b -> a + b }
    }

    /**
     * Releases one reference to [instance]. If the last reference drops and the instance was
     * already marked for destruction, the instance is freed; if its owning material was also
     * marked for destruction, that material is freed too once its last instance goes.
     */
    fun unuse(instance: MaterialInstance) {
        // An instance with no entry counts as one user, so an unpaired unuse yields zero and never
        // goes negative.
        val remaining = (instanceUsers[instance] ?: 1) - 1
        if (remaining > 0) {
            instanceUsers[instance] = remaining
            return
        }
        instanceUsers.remove(instance)
        // Destroys the instance only if destroyInstance already asked for it; otherwise only the
        // count is cleared.
        pendingInstances.remove(instance)?.let { (engine, material) ->
            destroyInstanceNow(engine, material, instance)
        }
    }

    private fun destroyInstanceNow(
        engine: Engine,
        material: Material,
        instance: MaterialInstance,
    ) {
        engine.destroyMaterialInstance(instance)
        // An untracked material is treated as having one instance, so its count falls to zero
        // instead of below.
        val remaining = (liveInstances[material] ?: 1) - 1
        if (remaining > 0) {
            liveInstances[material] = remaining
        } else {
            liveInstances.remove(material)
            // Frees the material only if its destruction was requested earlier, using the engine
            // stored at that time.
            pendingMaterials.remove(material)?.destroyMaterial(material)
        }
    }
}
