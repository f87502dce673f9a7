/*
 * Checks the camera controllers against a headless 100 x 100 view whose camera starts at (0, 0,
 * 10). Orbit and map each zoom one unit on a scroll, and orbit's home and bookmark restore the
 * eye. Flight moves forward while W is held and clamps its speed wheel. An orbit controller that
 * leaves the composition destroys its manipulator. Each test builds its scene through show, which
 * stores the camera state and controller in fields that the assertions then read.
 */
package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import io.github.drametor.filament.compose.scene.CameraState
import io.github.drametor.filament.compose.scene.Position
import io.github.drametor.filament.compose.scene.rememberCameraState
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CameraControllersTest {
    private lateinit var state: CameraState
    private lateinit var controller: CameraController
    /**
     * shown is Compose state, so setting it false and rendering takes the controller and the view
     * out of the composition.
     */
    private var shown by mutableStateOf(true)
    private val viewState = FilamentViewState()

    /** A 100 x 100 view from (0, 0, 10) with the controller that [make] gives. */
    private fun show(make: @Composable (CameraState) -> CameraController) =
        ImageComposeScene(100, 100) {
            // This eye is the home position that resetToHome returns to in the first test.
            state = rememberCameraState(eye = Position(0f, 0f, 10f))
            if (shown) {
                controller = make(state)
                FilamentView(cameraState = state, cameraController = controller, viewState = viewState) {}
            }
        }.also { for (nanos in 0L..1L) it.renderSettled(nanos) }

    private fun ImageComposeScene.scrollUp() =
        sendPointerEvent(PointerEventType.Scroll, Offset(50f, 50f), scrollDelta = Offset(0f, -1f))

    @Test
    fun `orbit zooms on scroll, goes home and back to a bookmark`() {
        val scene = show { rememberOrbitCameraController(it) }
        scene.scrollUp()
        // One scroll step up moves the eye from z 10 to z 9.
        assertEquals(Position(0f, 0f, 9f), state.eye)
        val bookmark = controller.saveBookmark()
        controller.resetToHome()
        assertEquals(Position(0f, 0f, 10f), state.eye)
        controller.jumpToBookmark(bookmark)
        assertEquals(Position(0f, 0f, 9f), state.eye)
    }

    @Test
    fun `map zooms on scroll and the view's camera follows`() {
        val scene = show { rememberMapCameraController(it) }
        scene.scrollUp()
        assertEquals(Position(0f, 0f, 9f), state.eye)
        // The first three lookAt arguments are the eye, so this checks that the move reached the
        // view's camera and not just the state.
        assertEquals(listOf(0f, 0f, 9f), viewState.view!!.camera!!.given["lookAt"]!!.take(3))
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun `flight moves forward while W is held, and its speed wheel stays within half the steps`() {
        val scene = show { rememberFlightCameraController(it) }
        scene.sendKeyEvent(KeyEvent(Key.W, KeyEventType.KeyDown))
        // Four frames 16 ms apart while W is down. The assertion only asks for some motion toward
        // -z and none along x.
        for (frame in 2L..5L) scene.renderSettled(frame * 16_000_000)
        scene.sendKeyEvent(KeyEvent(Key.W, KeyEventType.KeyUp))
        assertTrue(state.eye.z < 10f && state.eye.x == 0f)
        val wheel = FloatArray(1)
        // A second controller over the same manipulator, with its own one-slot wheel and 10 steps,
        // so adjustSpeed can be checked directly. The wheel stays within plus or minus 5, half of
        // 10: 7 clamps to 5 and -20 clamps to -5.
        val flight = FlightCameraController((controller as FlightCameraController).manipulator, state, FocusRequester(), wheel, 10)
        flight.adjustSpeed(7f)
        assertEquals(5f, wheel[0])
        flight.adjustSpeed(-20f)
        assertEquals(-5f, wheel[0])
    }

    @Test
    fun `a controller that leaves destroys its manipulator`() {
        val scene = show { rememberOrbitCameraController(it) }
        // Removing the controller and rendering once must dispose it, and with it the manipulator.
        shown = false
        scene.renderSettled(2)
        assertTrue((controller as OrbitCameraController).manipulator.isDestroyed)
    }
}
