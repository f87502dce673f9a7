/*
 * Adapts a flight-style Manipulator to the CameraController contract. Each call that moves the
 * manipulator (update, resetToHome, jumpToBookmark) then calls sync, so the CameraState follows
 * it. The speed wheel is a caller-supplied array that is changed in place.
 */
package io.github.drametor.filament.compose

import androidx.compose.runtime.Stable
import androidx.compose.ui.focus.FocusRequester

import io.github.drametor.filament.compose.scene.CameraState
import io.github.drametor.filament.utils.Manipulator

@Stable
class FlightCameraController(
    internal val manipulator: Manipulator,
    private val cameraState: CameraState,
    internal val focusRequester: FocusRequester,
    private val speedWheel: FloatArray,
    private val speedSteps: Int,
) : CameraController {

    override fun setViewport(width: Int, height: Int) = manipulator.setViewport(width, height)

    fun adjustSpeed(steps: Float) {
        val half = speedSteps / 2f
        // Clamps to plus or minus half of speedSteps. For example, with speedSteps 10, a wheel at
        // 4 plus 3 steps stores 5.
        speedWheel[0] = (speedWheel[0] + steps).coerceIn(-half, half)
        manipulator.scroll(0, 0, steps)
    }

    fun update(deltaTime: Float) {
        manipulator.update(deltaTime)
        // Runs after update so the camera state reflects this frame's motion.
        sync()
    }

    override fun resetToHome() {
        manipulator.jumpToBookmark(manipulator.homeBookmark)
        sync()
    }

    override fun saveBookmark(): Manipulator.Bookmark = manipulator.currentBookmark

    override fun jumpToBookmark(bookmark: Manipulator.Bookmark) {
        manipulator.jumpToBookmark(bookmark)
        sync()
    }

    internal fun sync() = syncTo(manipulator, cameraState)
}
