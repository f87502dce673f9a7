/*
 * Turns scroll events from a Compose pointer-input scope into zoom steps on the given Manipulator,
 * looping for as long as the gesture scope lives. Other event types are ignored and left
 * unconsumed for other handlers.
 */
package io.github.drametor.filament.compose

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import io.github.drametor.filament.utils.Manipulator

private const val SCROLL_SENSITIVITY = 0.1f

internal suspend fun AwaitPointerEventScope.manipulatorDragGestures(
    manipulator: Manipulator,
    onSync: () -> Unit,
) {
    while (true) {
        val event = awaitPointerEvent()
        when (event.type) {
            // Vertical scroll zooms the manipulator at the pointer position.
            PointerEventType.Scroll -> {
                // Only the first change gives the anchor and the delta, and y is flipped to a
                // bottom-left origin (height 1000, y 200 gives 800). After onSync, every change of
                // the event is consumed.
                event.changes.firstOrNull()?.let { change ->
                    manipulator.scroll(change.position.x.toInt(), viewportY(change.position.y), change.scrollDelta.y * SCROLL_SENSITIVITY)
                    onSync()
                    event.changes.forEach { it.consume() }
                }
            }
            else -> Unit
        }
    }
}

/** The pointer's [y] in the manipulator's viewport, whose origin is bottom-left. */
private fun AwaitPointerEventScope.viewportY(y: Float): Int = size.height - y.toInt()
