/*
 * Tests Group inside a ViewUnderTest. A mesh under an invisible group stays out of the scene until
 * the group becomes visible, and then sits at the group's offset in world space. A group holding
 * two lights and a mesh, moved as movable content to another scene of the same engine, lands there
 * with every node still a child of the group's entity.
 */
package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.getValue
import androidx.compose.runtime.movableContentWithReceiverOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.github.drametor.filament.LightManager
import io.github.drametor.filament.Material
import io.github.drametor.filament.Scene
import io.github.drametor.filament.compose.FilamentSceneScope
import io.github.drametor.filament.compose.LocalFilamentEngine
import io.github.drametor.filament.compose.ViewUnderTest
import io.github.drametor.filament.compose.rememberFilamentScene
import io.github.drametor.filament.compose.scene.primitives.Mesh
import io.github.drametor.filament.compose.scene.primitives.MeshData
import java.nio.ByteBuffer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GroupTest {
    /**
     * One triangle in the z = 0 plane. The second array repeats (0, 0, 1) for each of the three
     * vertices, the third is six zeros, and the indices are 0, 1, 2.
     */
    private val triangle = MeshData(
        floatArrayOf(0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f), FloatArray(9) { if (it % 3 == 2) 1f else 0f },
        FloatArray(6), intArrayOf(0, 1, 2),
    )
    private val one = Scale(1f, 1f, 1f)

    @Test
    fun `a mesh in an invisible group is added once the group shows, under the group's transform`() {
        var visible by mutableStateOf(false)
        var mesh = 0
        val view = ViewUnderTest {
            val engine = LocalFilamentEngine.current!!
            // A material is built from a one-byte payload and its instance is remembered, so
            // recomposition reuses it.
            val instance = remember { Material.Builder().payload(ByteBuffer.wrap(byteArrayOf(1)), 1).build(engine).createInstance() }
            Group(Position(5f, 0f, 0f), Rotation(), one, visible) {
                Mesh(triangle, instance, Position(0f), Rotation(), one, Position(0f), true, true, true) { mesh = entity }
            }
        }
        view.frames()
        // The group starts invisible, so the mesh must not be in the scene.
        assertFalse(mesh in view.scene.entities)
        visible = true
        view.frames(1)
        assertTrue(mesh in view.scene.entities)
        val tm = view.engine.transformManager
        // Element 12 of the column-major world matrix is the x translation. The mesh sits at the
        // origin under a group at x 5, so its world x is 5.
        assertEquals(5f, tm.getWorldTransform(tm.getInstance(mesh), FloatArray(16))[12])
    }

    @Test
    fun `a group moved to another scene of its engine takes its lights and mesh along, still nested`() {
        var moved by mutableStateOf(false)
        lateinit var other: Scene
        val view = ViewUnderTest {
            val engine = LocalFilamentEngine.current!!
            val instance = remember { Material.Builder().payload(ByteBuffer.wrap(byteArrayOf(1)), 1).build(engine).createInstance() }
            val group = remember {
                movableContentWithReceiverOf<FilamentSceneScope> {
                    Group(Position(0f), Rotation(), one) {
                        DirectionalLight()
                        Light(LightManager.Type.POINT) {}
                        Mesh(triangle, instance, Position(0f), Rotation(), one, Position(0f), true, true, true) {}
                    }
                }
            }
            if (!moved) group()
            other = rememberFilamentScene(engine) { if (moved) group() }.scene
        }
        view.frames()
        val tm = view.engine.transformManager
        val nodes = view.scene.entities.toSet()
        // Every node's parent should be the group's entity, so the test takes it from the first
        // node.
        val group = tm.getParent(tm.getInstance(nodes.first()))
        moved = true
        view.frames(1)
        assertEquals(nodes, other.entities)
        // The three nodes are the directional light, the point light and the mesh, and a nonzero
        // parent shows they are nested.
        assertTrue(view.scene.entities.isEmpty() && nodes.size == 3 && group != 0)
        // Nesting survives the move: every node still has the same parent as before.
        assertTrue(nodes.all { tm.getParent(tm.getInstance(it)) == group })
    }
}
