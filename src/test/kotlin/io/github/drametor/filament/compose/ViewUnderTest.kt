package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Scene
import javax.swing.SwingUtilities
import org.jetbrains.skia.Image

/** A FilamentView of [content] in a headless 100 x 100 scene, with the engine and scene it made. */
internal class ViewUnderTest(content: @Composable FilamentSceneScope.() -> Unit) {
    lateinit var engine: Engine
    lateinit var scene: Scene
    private var nanos = 0L
    private val composeScene = ImageComposeScene(100, 100) {
        FilamentView {
            FilamentEffect {
                // The effect sets these inside the composition, so read them only after frames()
                // has rendered; a lateinit read before that throws.
                this@ViewUnderTest.engine = engine
                this@ViewUnderTest.scene = scene
            }
            content()
        }
    }

    /** Renders [count] frames, 16 ms apart. */
    fun frames(count: Int = 3) = repeat(count) {
        composeScene.renderSettled(nanos)
        // Frame n is rendered at n * 16 ms, so three frames get 0, 16_000_000 and 32_000_000 ns.
        nanos += 16_000_000
    }
}

/**
 * Renders a frame once the state written since is seen: Compose hands global writes on through
 * the Swing thread, so a render right after a write can miss it unless that thread has run.
 */
internal fun ImageComposeScene.renderSettled(nanos: Long): Image {
    // Must not run on the Swing thread itself, where invokeAndWait throws.
    SwingUtilities.invokeAndWait {}
    return render(nanos)
}
