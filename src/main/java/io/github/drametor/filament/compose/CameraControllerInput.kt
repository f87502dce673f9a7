/*
 * Routes a view's input to a camera controller by choosing modifiers from the controller's type.
 * Orbit and map controllers get drag gestures on their manipulator, followed by their sync
 * callback. The flight controller gets W/A/S/D/E/Q key events turned into manipulator key presses,
 * plus scroll-driven speed changes. Any other controller, or null, leaves the modifier unchanged.
 * The focus requester and focus target let the flight view receive keys once the controller's
 * requester takes focus.
 */
package io.github.drametor.filament.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import io.github.drametor.filament.utils.Manipulator

/** The keys that fly: W, A, S, D forward, left, backward, right; E up and Q down. */
private val flightKeys = mapOf(
    Key.W to Manipulator.Key.FORWARD,
    Key.A to Manipulator.Key.LEFT,
    Key.S to Manipulator.Key.BACKWARD,
    Key.D to Manipulator.Key.RIGHT,
    Key.E to Manipulator.Key.UP,
    Key.Q to Manipulator.Key.DOWN,
)

/** Feeds the view's input to [controller]: pointer gestures, and keys for flight. */
internal fun Modifier.cameraControllerInput(controller: CameraController?): Modifier = when (controller) {
    is OrbitCameraController -> manipulatorInput(controller.manipulator, controller::sync)
    is MapCameraController -> manipulatorInput(controller.manipulator, controller::sync)
    is FlightCameraController -> this
        .onKeyEvent { event ->
            val key = flightKeys[event.key] ?: return@onKeyEvent false
            // Only key down and key up drive the manipulator. Other event types return false, so
            // they pass on to other handlers.
            when (event.type) {
                KeyEventType.KeyDown -> controller.manipulator.keyDown(key)
                KeyEventType.KeyUp -> controller.manipulator.keyUp(key)
                else -> return@onKeyEvent false
            }
            // Returning true marks the key as handled, so enclosing handlers do not act on it too.
            true
        }
        .focusRequester(controller.focusRequester)
        .focusTarget()
        .pointerInput(controller) {
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    if (event.type != PointerEventType.Scroll) continue
                    // Scrolling up, away from the user, speeds up.
                    event.changes.firstOrNull()?.let { controller.adjustSpeed(-it.scrollDelta.y) }
                    // Every change of a scroll event is consumed, so enclosing scrollables do not
                    // also scroll.
                    event.changes.forEach { it.consume() }
                }
            }
        }
    else -> this
}

/**
 * The input is keyed on the manipulator, so a new manipulator restarts the gesture loop.
 */
private fun Modifier.manipulatorInput(manipulator: Manipulator, onSync: () -> Unit) =
    pointerInput(manipulator) { awaitPointerEventScope { manipulatorDragGestures(manipulator, onSync) } }
