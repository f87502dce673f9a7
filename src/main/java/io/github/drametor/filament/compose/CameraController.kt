/*
 * Contract for sizing a camera's viewport, returning it home, and saving or restoring bookmarks.
 */
package io.github.drametor.filament.compose

import io.github.drametor.filament.utils.Manipulator

interface CameraController {
    fun setViewport(width: Int, height: Int)
    fun resetToHome()
    fun saveBookmark(): Manipulator.Bookmark
    fun jumpToBookmark(bookmark: Manipulator.Bookmark)
}
