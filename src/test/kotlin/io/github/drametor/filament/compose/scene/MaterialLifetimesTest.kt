/*
 * Checks the deferred destruction in MaterialLifetimes on a stub engine whose destroyMaterial
 * refuses a material that still has live instances.
 */
package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Engine
import io.github.drametor.filament.Material
import java.nio.ByteBuffer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MaterialLifetimesTest {
    @Test
    fun `a material waits for its live instance, and a bound instance for its last user`() {
        val engine = Engine.create(Engine.Backend.DEFAULT)
        val material = Material.Builder().payload(ByteBuffer.wrap(byteArrayOf(1)), 1).build(engine)
        val instance = MaterialLifetimes.createInstance(material)
        MaterialLifetimes.use(instance)
        MaterialLifetimes.use(instance)
        MaterialLifetimes.destroyMaterial(engine, material)
        MaterialLifetimes.destroyInstance(engine, material, instance)
        // Two uses and one unuse leave the instance with a user, so neither it nor its material
        // has been freed yet.
        MaterialLifetimes.unuse(instance)
        assertTrue(instance in engine.live && material in engine.live)
        MaterialLifetimes.unuse(instance)
        // The last unuse frees the instance and then the waiting material, leaving nothing live.
        assertEquals(emptySet<Any>(), engine.live)
    }
}
