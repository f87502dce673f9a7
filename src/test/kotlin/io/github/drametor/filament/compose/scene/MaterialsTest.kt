/*
 * Tests Mesh and the remembered material helpers against the stub engine. It covers what a mesh
 * uploads and builds for its entity, how often a mesh is created across recompositions, and when a
 * material instance's configure lambda reruns. It also checks that leaving the composition frees
 * the mesh's buffers, instance and material.
 */
package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.github.drametor.filament.Box
import io.github.drametor.filament.IndexBuffer
import io.github.drametor.filament.Material
import io.github.drametor.filament.MaterialInstance
import io.github.drametor.filament.VertexBuffer
import io.github.drametor.filament.compose.LocalFilamentEngine
import io.github.drametor.filament.compose.ViewUnderTest
import io.github.drametor.filament.compose.scene.primitives.Mesh
import io.github.drametor.filament.compose.scene.primitives.MeshData
import java.nio.ByteBuffer
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MaterialsTest {
    /**
     * Positions (0,0,0), (2,0,0) and (0,4,0), every normal +z, then uvs and one triangle's
     * indices.
     */
    private val triangle = MeshData(
        floatArrayOf(0f, 0f, 0f, 2f, 0f, 0f, 0f, 4f, 0f),
        FloatArray(9) { if (it % 3 == 2) 1f else 0f },
        floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f),
        intArrayOf(0, 1, 2),
    )

    /**
     * One byte is enough, since the stub Material.Builder takes any non-empty payload.
     */
    private val payload = byteArrayOf(1)

    /**
     * Reads the whole buffer as floats, capacity / 4 of them, in the buffer's own byte order.
     */
    private fun ByteBuffer.floats() = FloatArray(capacity() / 4).also { asFloatBuffer().get(it) }

    @Test
    fun `a mesh uploads its data and shows its entity as given, once per entity`() {
        var tick by mutableStateOf(0)
        var creates = 0
        var entity = 0
        val view = ViewUnderTest {
            // Reading tick makes this content recompose when tick changes.
            tick
            val engine = LocalFilamentEngine.current!!
            val instance = rememberMaterialInstance(engine, rememberMaterial(engine, payload))
            Mesh(triangle, instance, Position(3f, 0f, 0f), Rotation(), Scale(2f, 2f, 2f), Position(1f, 0f, 0f), true, false, true) {
                creates++
                entity = this.entity
            }
            // With a null instance this mesh builds nothing: creates and the vertex buffer count
            // below both stay at 1.
            Mesh(triangle, null, Position(0f), Rotation(), Scale(1f, 1f, 1f), Position(0f), true, true, true) { creates++ }
        }
        view.frames()
        tick = 1
        view.frames(1)
        assertEquals(1, creates)
        assertEquals(1, view.engine.live.count { it is VertexBuffer })
        val renderable = view.engine.renderableManager.given(entity)
        val (_, vertices, indices) = renderable.geometry.getValue(0)
        assertArrayEquals(triangle.positions, vertices.buffers[0]!!.floats())
        // Normals arrive as four floats per vertex; for a +z normal each is (0, 0, 0, 1), the
        // identity quaternion.
        assertArrayEquals(FloatArray(12) { if (it % 4 == 3) 1f else 0f }, vertices.buffers[1]!!.floats(), 1e-6f)
        assertArrayEquals(triangle.uvs, vertices.buffers[2]!!.floats())
        assertEquals(IndexBuffer.Builder.IndexType.UINT, indices.builder.bufferType)
        assertArrayEquals(intArrayOf(0, 1, 2), IntArray(3).also { indices.buffer!!.asIntBuffer().get(it) })
        // The triangle's local bounds: x spans 0..2 and y 0..4, so the center is (1, 2, 0) and the
        // half extents are (1, 2, 0), unscaled by the entity's Scale.
        assertEquals(Box(1f, 2f, 0f, 1f, 2f, 0f), renderable.boundingBox)
        assertFalse(renderable.castShadows)
        assertTrue(renderable.receiveShadows && entity in view.scene.entities)
        val tm = view.engine.transformManager
        val transform = tm.getTransform(tm.getInstance(entity), FloatArray(16))
        // The transform is column-major: index 0 is the x scale, 2, and index 12 is the x
        // translation, 2 rather than the given 3.
        assertEquals(listOf(2f, 2f), listOf(transform[0], transform[12]))
    }

    @Test
    fun `configure reruns on its keys, and a mesh leaving with its instance and material frees them in order`() {
        var shown by mutableStateOf(true)
        var key by mutableStateOf(1)
        var configured = 0
        val view = ViewUnderTest {
            if (shown) {
                val engine = LocalFilamentEngine.current!!
                // configure counts its runs: once at first composition and once more when key goes
                // from 1 to 2.
                val instance = rememberMaterialInstance(engine, rememberMaterial(engine, payload), key) { configured++ }
                Mesh(triangle, instance, Position(0f), Rotation(), Scale(1f, 1f, 1f), Position(0f), true, true, true) {}
            }
        }
        view.frames()
        key = 2
        view.frames(1)
        assertEquals(2, configured)
        shown = false
        // The stand-in refuses a material with live instances and an instance still drawn with.
        view.frames(1)
        assertTrue(view.engine.live.none { it is Material || it is MaterialInstance || it is VertexBuffer || it is IndexBuffer })
    }
}
