package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.github.drametor.filament.Camera

/**
 * Compose state of a camera: where it is, where it looks and how it projects. Every camera that
 * shows the state follows it.
 */
@Stable
class CameraState internal constructor(
    eye: Position,
    target: Position,
    up: Direction,
    projection: Projection,
    exposure: Exposure,
    focusDistance: Float,
    shift: LensShift,
    scaling: LensScaling,
) {
    /**
     * Each property is Compose state, so a read in composition or a snapshot observer is tracked
     * and setting it notifies every reader.
     */
    var eye by mutableStateOf(eye)
    var target by mutableStateOf(target)
    var up by mutableStateOf(up)
    var projection by mutableStateOf(projection)
    var exposure by mutableStateOf(exposure)
    var focusDistance by mutableStateOf(focusDistance)
    var shift by mutableStateOf(shift)
    var scaling by mutableStateOf(scaling)

    /** Width over height of the view that shows the state, set by that view. */
    internal var aspect: Double = 1.0

    /** The cameras that show the state. */
    internal val cameras = LinkedHashSet<Camera>()

    /**
     * Reads all eight properties into one CameraSnapshot, so the camera gets one set of values.
     */
    internal fun snapshot() = CameraSnapshot(eye, target, up, projection, exposure, focusDistance, shift, scaling)

    /**
     * A set, so attaching the same camera twice keeps one entry, and one detach removes it.
     */
    internal fun attach(camera: Camera) {
        cameras += camera
    }

    internal fun detach(camera: Camera) {
        cameras -= camera
    }
}

/**
 * A [CameraState] kept across recompositions, starting from the given values.
 */
@Composable
fun rememberCameraState(
    eye: Position = Position(0f, 0f, 5f),
    target: Position = Position(0f),
    up: Direction = Direction(0f, 1f, 0f),
    projection: Projection = Projection.Perspective(),
    exposure: Exposure = Exposure(),
    focusDistance: Float = 10f,
    shift: LensShift = LensShift(),
    scaling: LensScaling = LensScaling(),
): CameraState = remember {
    // Remembered with no keys, so later changes to these arguments are ignored and the state keeps
    // its own values.
    CameraState(eye, target, up, projection, exposure, focusDistance, shift, scaling)
}
