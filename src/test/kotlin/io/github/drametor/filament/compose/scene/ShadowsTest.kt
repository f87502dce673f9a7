/*
 * Checks how ShadowConfig becomes LightManager.ShadowOptions and how Shadows settings reach a stub
 * View.
 */
package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Engine
import io.github.drametor.filament.View
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class ShadowsTest {
    @Test
    fun `cascades are clamped to 1 to 4 and split uniformly unless splits are given`() {
        val four = ShadowConfig(cascades = 9).toShadowOptions()
        assertEquals(4, four.shadowCascades)
        // Nine cascades clamp to four, split uniformly at 1/4, 2/4 and 3/4.
        assertArrayEquals(floatArrayOf(0.25f, 0.5f, 0.75f), four.cascadeSplitPositions)
        assertEquals(1, ShadowConfig(cascades = 0).toShadowOptions().shadowCascades)
        val given = ShadowConfig(cascades = 2, cascadeSplits = listOf(0.3f)).toShadowOptions()
        // Given splits are used as they stand, not recomputed.
        assertArrayEquals(floatArrayOf(0.3f), given.cascadeSplitPositions)
    }

    @Test
    fun `VSM keeps the options it does not set, and null only turns shadowing off`() {
        val view = Engine.create(Engine.Backend.DEFAULT).createView()
        // Set beforehand so the test can see applyTo leave alone the options it does not set.
        view.getVsmShadowOptions().minVarianceScale = 0.9f
        Shadows.Vsm(anisotropy = 2).applyTo(view)
        assertEquals(View.ShadowType.VSM, view.shadowType)
        assertEquals(2, view.getVsmShadowOptions().anisotropy)
        assertEquals(0.9f, view.getVsmShadowOptions().minVarianceScale)
        null.applyTo(view)
        assertFalse(view.isShadowingEnabled)
        // null.applyTo only disables shadowing; the shadow type from the earlier call stays.
        assertEquals(View.ShadowType.VSM, view.shadowType)
    }
}
