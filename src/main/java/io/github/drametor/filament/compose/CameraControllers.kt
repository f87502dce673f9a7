package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import io.github.drametor.filament.compose.scene.CameraState
import io.github.drametor.filament.utils.Manipulator

/**
 * An [OrbitCameraController] over [cameraState], whose home pose is the state's pose now. Its
 * manipulator is destroyed when it leaves the composition.
 */
@Composable
fun rememberOrbitCameraController(cameraState: CameraState): OrbitCameraController {
    // Keyed on the state object only: later pose changes of the same state keep this manipulator,
    // while a new state builds one whose home is that state's pose.
    val controller = remember(cameraState) {
        OrbitCameraController(cameraState.manipulator(Manipulator.Mode.ORBIT), cameraState)
    }
    // A new controller disposes the old one's effect first, so only one manipulator is live per
    // call site.
    DisposableEffect(controller) { OrbitCameraDisposableEffect(controller) }
    return controller
}

/**
 * A [MapCameraController] over [cameraState], whose home pose is the state's pose now. Its
 * manipulator is destroyed when it leaves the composition.
 */
@Composable
fun rememberMapCameraController(cameraState: CameraState): MapCameraController {
    val controller = remember(cameraState) {
        MapCameraController(cameraState.manipulator(Manipulator.Mode.MAP), cameraState)
    }
    // A new controller disposes the old one's effect first, so only one manipulator is live per
    // call site.
    DisposableEffect(controller) { MapCameraDisposableEffect(controller) }
    return controller
}

/**
 * A [FlightCameraController] over [cameraState], starting from the state's pose now. The scroll
 * wheel changes its speed within plus or minus half of [speedSteps]. Its manipulator is destroyed
 * when it leaves the composition.
 */
@Composable
fun rememberFlightCameraController(cameraState: CameraState, speedSteps: Int = 10): FlightCameraController {
    // A change of speedSteps also builds a new controller, starting again from the state's pose at
    // that moment.
    val controller = remember(cameraState, speedSteps) {
        FlightCameraController(
            cameraState.manipulator(Manipulator.Mode.FREE_FLIGHT),
            cameraState,
            FocusRequester(),
            FloatArray(1),
            speedSteps,
        )
    }
    DisposableEffect(controller) { FlightCameraDisposableEffect(controller) }
    return controller
}

/** A manipulator in [mode] whose home pose is this state's eye, target and up. */
private fun CameraState.manipulator(mode: Manipulator.Mode): Manipulator =
    Manipulator.Builder()
        .orbitHomePosition(eye.x, eye.y, eye.z)
        .targetPosition(target.x, target.y, target.z)
        .upVector(up.x, up.y, up.z)
        .build(mode)
