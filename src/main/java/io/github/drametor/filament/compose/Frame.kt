package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos

import kotlinx.coroutines.isActive

/** A frame's delta is clamped so a process stall never produces a giant physics step. */
private const val MAX_DELTA_SECONDS = 0.1f

/**
 * Runs [onFrame] once per rendered frame with the frame's [FrameInfo] timing,
 * for as long as it is composed.
 *
 * This is the animation loop: advance simulations by [FrameInfo.deltaSeconds]
 * and drive the scene, e.g. rotate it in place.
 *
 *
 * ### State reads
 * Read Compose state **inside** [onFrame] to animate reactively:
 *
 * ```kotlin
 * var spinning by remember { mutableStateOf(true) }
 * OnFrame { frame ->
 *     if (spinning) {
 *         model.root.rotate(y = 45f * frame.deltaSeconds)
 *     }
 * }
 * ```
 *
 * ### Lifecycle
 * The loop is tied to composition: it starts when [OnFrame] enters composition and is
 * cancelled when it leaves. `onFrame` is wrapped in [rememberUpdatedState],
 * so passing a new lambda instance each recomposition does **not** restart the loop.
 *
 * ```kotlin
 * FilamentView(modifier = Modifier.fillMaxSize()) {
 *     OnFrame { frame -> /* animate */ }
 * }
 * ```
 *
 * @param onFrame invoked once per frame with that frame's timing.
 */
@Composable
fun OnFrame(onFrame: (FrameInfo) -> Unit) {
    // Read the latest lambda inside the non‑restarting loop.
    val currentOnFrame = rememberUpdatedState(onFrame)

    // Keyed on Unit, so the loop starts once per entry into the composition and only restarts
    // after leaving and re-entering.
    LaunchedEffect(Unit) {
        // Reset the timing source on (re)entry so a re‑entered loop does not
        // apply one giant catch‑up step for the time spent absent.
        var startNanos = -1L
        // -1 marks "no frame yet", since frame times are never negative.
        var lastNanos = -1L
        // Runs until the effect is cancelled when OnFrame leaves composition.
        while (isActive) {
            // Suspends until the next frame, so the loop runs once a frame. At 60 fps, after 121
            // frames elapsed is 2 s, counted from the first frame's zero. Elapsed is never
            // clamped, so a 2 s stall adds 2 s to it but only 0.1 s to the deltas.
            withFrameNanos { nanos ->
                if (startNanos < 0) {
                    // Elapsed time counts from the first frame the loop sees, not from when the
                    // effect launched.
                    startNanos = nanos
                }
                // Clamping to 0..0.1 s keeps deltas from going negative and caps a stall. A 2 s
                // gap yields 0.1.
                val deltaSeconds = if (lastNanos >= 0) {
                    ((nanos - lastNanos) / 1e9f).coerceIn(0f, MAX_DELTA_SECONDS)
                } else {
                    // The first frame has no predecessor, so it reports no time passed.
                    0f
                }
                // Must update after computing the delta, so the next frame measures against this
                // one.
                lastNanos = nanos

                // The callback runs inside withFrameNanos, so it executes on the frame clock
                // before that frame draws.
                // Re-read on every frame so the latest lambda from recomposition is used without
                // restarting the loop.
                currentOnFrame.value(
                    FrameInfo(
                        frameTimeNanos = nanos,
                        deltaSeconds = deltaSeconds,
                        elapsedSeconds = (nanos - startNanos) / 1e9f,
                    ),
                )
            }
        }
    }
}
