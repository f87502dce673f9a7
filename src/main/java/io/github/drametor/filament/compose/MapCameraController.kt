/*
 * Wraps a Manipulator as a map-style CameraController and keeps a CameraState in step with it. The
 * methods that move the manipulator, resetting to home or jumping to a bookmark, end with sync.
 * setViewport and saveBookmark only pass through.
 */
package io.github.drametor.filament.compose

import io.github.drametor.filament.compose.scene.CameraState
import io.github.drametor.filament.utils.Manipulator

/**
 * Map camera controller.
 *
 * Typically constructed via [rememberMapCameraController].
 */
public class MapCameraController internal constructor(
    internal val manipulator: Manipulator,
    private val cameraState: CameraState,
) : CameraController {

    override fun setViewport(width: Int, height: Int) {
        manipulator.setViewport(width, height)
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

    /**
     * Copies the manipulator's current pose into cameraState through syncTo.
     */
    internal fun sync() = syncTo(manipulator, cameraState)
}
