/*
 * Runs FilamentView in headless Compose scenes. FilamentEffect gets the view's engine and scene,
 * receives frames, and is disposed when its key changes or the view leaves. pick does nothing
 * unless the view is up, and it flips y. The view draws its frame, and leaving destroys everything
 * the engine made as well as the engine. A render target texture is replaced when its size
 * changes. Each state change is followed by renderSettled so the next frame sees it.
 */
package io.github.drametor.filament.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import io.github.drametor.filament.Engine
import io.github.drametor.filament.RenderTarget
import io.github.drametor.filament.Renderer
import io.github.drametor.filament.Scene
import io.github.drametor.filament.Texture
import io.github.drametor.filament.compose.scene.ColorGrade
import io.github.drametor.filament.compose.scene.PostProcessing
import org.jetbrains.skia.Bitmap
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class FilamentViewTest {
    @Test
    fun `content's effects run with the view's engine and scene, get frames and are disposed`() {
        val log = ArrayList<String>()
        var key by mutableStateOf(1)
        var shown by mutableStateOf(true)
        var frames = 0
        lateinit var seen: Pair<Engine, Scene>
        val viewState = FilamentViewState()
        val scene = ImageComposeScene(100, 100) {
            if (shown) FilamentView(viewState = viewState) {
                // The effect is keyed on key, so changing key disposes the old run before starting
                // a new one.
                FilamentEffect(key) {
                    val run = key
                    seen = engine to scene
                    log += "run $run"
                    onFrame { frames++ }
                    onDispose { log += "dispose $run" }
                }
            }
        }
        for (nanos in 0L..3L) scene.renderSettled(nanos)
        assertSame(viewState.view!!.scene, seen.second)
        // The scene the effect received is among the engine's live objects, so it was made on that
        // engine.
        assertTrue(seen.second in seen.first.live)
        // Four renders must have delivered at least two frame callbacks.
        assertTrue(frames >= 2)
        key = 2
        scene.renderSettled(4)
        shown = false
        scene.renderSettled(5)
        // The order shows run 1 is disposed before run 2 starts, and removing the view disposes
        // run 2.
        assertEquals(listOf("run 1", "dispose 1", "run 2", "dispose 2"), log)
        val error = assertThrows<IllegalStateException> {
            // A FilamentEffect composed outside any FilamentView throws IllegalStateException
            // during composition.
            ImageComposeScene(10, 10) { object : FilamentSceneScope {}.FilamentEffect {} }
        }
        assertTrue("inside a Filament scene" in error.message!!)
    }

    @Test
    fun `pick flips y while the view is up and does nothing before or after`() {
        val picked = ArrayList<FloatArray>()
        val viewState = FilamentViewState()
        var shown by mutableStateOf(false)
        val scene = ImageComposeScene(100, 100) { if (shown) FilamentView(viewState = viewState) {} }
        // The view is not shown yet, so this pick must never call back.
        viewState.pick(10, 20) { picked += it.fragCoords }
        shown = true
        for (nanos in 0L..1L) scene.renderSettled(nanos)
        viewState.pick(10, 20) { picked += it.fragCoords }
        shown = false
        scene.renderSettled(1)
        viewState.pick(10, 20) { picked += it.fragCoords }
        assertEquals(1, picked.size)
        // y 20 in a view 100 pixels high becomes 80, that is 100 minus 20, while x stays 10.
        assertArrayEquals(floatArrayOf(10f, 80f), picked[0].copyOf(2))
        // After leaving, the view state holds neither a view nor a renderer.
        assertNull(viewState.view ?: viewState.renderer)
    }

    @Test
    fun `the view shows its rendered frame, and leaving destroys all it made and the engine`() {
        var shown by mutableStateOf(true)
        lateinit var engine: Engine
        val scene = ImageComposeScene(100, 100) {
            if (shown) FilamentView(postProcessing = PostProcessing(colorGrade = ColorGrade())) {
                FilamentEffect { engine = this.engine }
            }
        }
        for (nanos in 0L..1L) scene.renderSettled(nanos)
        val image = scene.renderSettled(16_000_000)
        // The center pixel of the frame at 16 ms must have the fixed color of the rendered frame.
        assertEquals(0xFF335577.toInt(), Bitmap.makeFromImage(image).getColor(50, 50))
        // Every frame the single renderer drew used one and the same view.
        assertEquals(1, engine.live.filterIsInstance<Renderer>().single().rendered.distinct().size)
        shown = false
        scene.renderSettled(32_000_000)
        // Once the view leaves, nothing the engine made is live and the engine itself is invalid.
        assertEquals(emptySet<Any>(), engine.live)
        assertFalse(engine.isValid)
    }

    @Test
    fun `a render target texture is rendered each frame and replaced with its size`() {
        var size by mutableStateOf(0)
        var shown by mutableStateOf(true)
        var texture: Texture? = null
        lateinit var engine: Engine
        val scene = ImageComposeScene(10, 10) {
            engine = rememberFilamentEngine()
            if (shown) texture = rememberRenderTargetTexture(rememberFilamentScene(engine) {}, width = size, height = size)
        }
        scene.renderSettled(0)
        // With size 0 no texture is made.
        assertNull(texture)
        size = 64
        for (nanos in 1L..2L) scene.renderSettled(nanos)
        val first = texture!!
        val liveCount = engine.live.size
        size = 32
        scene.renderSettled(3)
        // Two renders after the size changes from 64 to 32: the old texture must be gone and the
        // live count unchanged, so it was replaced rather than added to.
        scene.renderSettled(4)
        assertFalse(first in engine.live)
        assertEquals(liveCount, engine.live.size)
        val view = engine.live.filterIsInstance<Renderer>().single().rendered.last()
        // The last view rendered must be live and draw into a render target whose color attachment
        // is the current texture.
        assertTrue(view in engine.live && view.renderTarget!!.attachments[RenderTarget.AttachmentPoint.COLOR] === texture)
        assertEquals(32, texture!!.builder.width)
        shown = false
        scene.renderSettled(5)
        assertEquals(emptySet<Any>(), engine.live)
    }
}
