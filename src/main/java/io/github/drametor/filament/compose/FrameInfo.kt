package io.github.drametor.filament.compose

import androidx.compose.runtime.Immutable

/**
 * The timing of the current frame, handed to [OnFrame]'s callback.
 *
 * @property frameTimeNanos the frame's vsync timestamp in nanoseconds (the same
 *   clock [withFrameNanos] reports).
 * @property deltaSeconds the time since the previous frame, in seconds. `0` on the
 *   first frame; clamped to 100ms so a stalled process does not produce a giant
 *   physics/animation step.
 * @property elapsedSeconds the time since the frame loop started, in seconds.
 */
@Immutable
data class FrameInfo(
    val frameTimeNanos: Long,
    val deltaSeconds: Float,
    val elapsedSeconds: Float,
)
