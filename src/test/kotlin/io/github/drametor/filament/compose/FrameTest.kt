/*
 * Checks the FrameInfo that OnFrame gets over renders at 1 s, 1.05 s and 3.05 s. Delta is 0, then
 * 0.05, then 0.1 after the 2 s stall is clamped. Elapsed counts from the first frame without a
 * clamp, reaching 2.05.
 */
package io.github.drametor.filament.compose

import androidx.compose.ui.ImageComposeScene
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FrameTest {
    @Test
    fun `the first frame has no delta, a stall is clamped and elapsed counts from the first frame`() {
        val frames = ArrayList<FrameInfo>()
        val scene = ImageComposeScene(10, 10) { OnFrame { frames += it } }
        for (nanos in longArrayOf(1_000_000_000, 1_050_000_000, 3_050_000_000)) scene.render(nanos)
        scene.close()
        assertEquals(listOf(0f, 0.05f, 0.1f), frames.map { it.deltaSeconds })
        assertEquals(listOf(0f, 0.05f, 2.05f), frames.map { it.elapsedSeconds })
    }
}
