/*
 * Checks that an engine from rememberFilamentEngine survives leaving the composition while
 * RetainEngine still holds it. It is destroyed, so isValid turns false, on the render after the
 * last retention leaves.
 */
package io.github.drametor.filament.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import io.github.drametor.filament.Engine
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EngineLifetimesTest {
    @Test
    fun `an engine that leaves is destroyed only after its last retention is released`() {
        var owned by mutableStateOf(true)
        var retained by mutableStateOf(true)
        var engine: Engine? = null
        val scene = ImageComposeScene(10, 10) {
            if (owned) engine = rememberFilamentEngine()
            if (retained) RetainEngine(engine!!)
        }
        scene.renderSettled(0)
        // The owner leaves first, while the retention stays, so the render at 1 must leave the
        // engine valid.
        owned = false
        scene.renderSettled(1)
        assertTrue(engine!!.isValid)
        retained = false
        scene.renderSettled(2)
        assertFalse(engine!!.isValid)
        scene.close()
    }
}
