/*
 * Tests glTF loading inside a ViewUnderTest. An asset from rememberGltfAsset is not ready after
 * two frames and is ready after eight, after which its resource loader is gone without being
 * cancelled. Each GltfModel adds one instance of the asset to the scene. Bytes that are not glTF
 * give null. An asset that leaves while still loading cancels its loader, and the AssetLoader goes
 * only with the last asset. A model moved as movable content shows in another scene of the same
 * engine.
 */
package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.getValue
import androidx.compose.runtime.movableContentWithReceiverOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.github.drametor.filament.Scene
import io.github.drametor.filament.compose.FilamentSceneScope
import io.github.drametor.filament.compose.LocalFilamentEngine
import io.github.drametor.filament.compose.ViewUnderTest
import io.github.drametor.filament.compose.rememberFilamentScene
import io.github.drametor.filament.gltfio.AssetLoader
import io.github.drametor.filament.gltfio.FilamentAsset
import io.github.drametor.filament.gltfio.ResourceLoader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GltfTest {
    /** A binary glTF: the GLB header and one JSON chunk. */
    private val glb = """{"asset":{"version":"2.0"}}""".padEnd(28).toByteArray().let { json ->
        ByteBuffer.allocate(20 + json.size).order(ByteOrder.LITTLE_ENDIAN)
            .put("glTF".toByteArray()).putInt(2).putInt(20 + json.size)
            .putInt(json.size).put("JSON".toByteArray()).put(json).array()
    }
    /**
     * rememberGltfAsset must give null for these bytes.
     */
    private val notGlb = "not glTF".toByteArray()
    private val one = Scale(1f, 1f, 1f)

    /**
     * Only glTF loaders and assets are counted, so the view's own engine objects do not affect the
     * emptiness checks.
     */
    private fun ViewUnderTest.gltfLive() = engine.live.filter { it is AssetLoader || it is FilamentAsset || it is ResourceLoader }

    @Test
    fun `an asset turns ready over frames, shows one instance per model and leaves with its loader`() {
        var shown by mutableStateOf(true)
        var asset: GltfAsset? = null
        val view = ViewUnderTest {
            if (shown) {
                // Both models use one asset, so its FilamentAsset must end with exactly two
                // instances.
                asset = rememberGltfAsset(LocalFilamentEngine.current!!, glb)?.also {
                    GltfModel(it, Position(0f), Rotation(), one, true)
                    GltfModel(it, Position(1f, 0f, 0f), Rotation(), one, true)
                }
            }
        }
        view.frames(2)
        val loader = asset!!.resourceLoader!!
        assertFalse(asset!!.isReady)
        // Two frames leave the asset loading; six more, eight in all, finish it.
        view.frames(6)
        assertTrue(asset!!.isReady)
        // Once the asset is ready, its resource loader has left the engine without having been
        // cancelled.
        assertFalse(loader in view.engine.live || loader.isCancelled)
        val instances = asset!!.filamentAsset.instances
        assertEquals(2, instances.size)
        assertTrue(instances.all { view.scene.entities.containsAll(it.entities.toList()) })
        shown = false
        view.frames(1)
        // Leaving removes the loaders and the asset from the engine and every instance's entities
        // from the scene.
        assertEquals(emptyList<Any>(), view.gltfLive())
        assertTrue(instances.none { view.scene.entities.containsAll(it.entities.toList()) })
    }

    @Test
    fun `no glTF gives null, a load left early is cancelled, and the loader goes with the last asset`() {
        var first by mutableStateOf(true)
        var second by mutableStateOf(true)
        var early: GltfAsset? = null
        // This starts as Unit rather than null, so the later assertNull proves the call really
        // returned null.
        var notGltf: Any? = Unit
        val view = ViewUnderTest {
            val engine = LocalFilamentEngine.current!!
            if (first) early = rememberGltfAsset(engine, glb)
            if (second) {
                notGltf = rememberGltfAsset(engine, notGlb)
                rememberGltfAsset(engine, glb)
            }
        }
        view.frames(2)
        assertNull(notGltf)
        val loader = early!!.resourceLoader!!
        first = false
        view.frames(1)
        // The first asset left after two frames, which is before loading finishes, so its loader
        // was cancelled and destroyed.
        assertTrue(loader.isCancelled && loader !in view.engine.live)
        // Two assets are still composed, one of them null, and a single AssetLoader remains.
        assertEquals(1, view.engine.live.count { it is AssetLoader })
        second = false
        view.frames(1)
        assertEquals(emptyList<Any>(), view.gltfLive())
    }

    @Test
    fun `a model moved to another scene of its engine shows there`() {
        var moved by mutableStateOf(false)
        var asset: GltfAsset? = null
        lateinit var other: Scene
        val view = ViewUnderTest {
            val engine = LocalFilamentEngine.current!!
            asset = rememberGltfAsset(engine, glb)
            // Movable content keeps the same GltfModel composition when it moves to the other
            // scene, instead of building a new model.
            val model = remember { movableContentWithReceiverOf<FilamentSceneScope> { GltfModel(asset!!, Position(0f), Rotation(), one, true) } }
            if (!moved) model()
            other = rememberFilamentScene(engine) { if (moved) model() }.scene
        }
        // Eight frames let the asset finish loading before it is moved.
        view.frames(8)
        val entities = asset!!.filamentAsset.entities.toSet()
        moved = true
        view.frames(1)
        // All of the asset's entities must now be in the other scene, and none in the view's
        // scene.
        assertEquals(entities, other.entities)
        assertTrue(view.scene.entities.isEmpty())
    }
}
