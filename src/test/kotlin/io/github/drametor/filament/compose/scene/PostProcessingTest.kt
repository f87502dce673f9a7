/*
 * Checks PostProcessing.applyTo on a stub view: which View options each section turns on or off,
 * and that settings survive a section being left null. It also checks that the colour grading it
 * builds is set on the view and returned.
 */
package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Engine
import io.github.drametor.filament.ToneMapper
import io.github.drametor.filament.View
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PostProcessingTest {
    private val engine = Engine.create(Engine.Backend.DEFAULT)
    private val view = engine.createView()

    @Test
    fun `FXAA stays on unless turned off, and a null section only turns its effect off`() {
        // fxaaEnabled = false with MSAA on leaves the view's antiAliasing at NONE.
        PostProcessing(bloom = Bloom(strength = 0.5f), antiAliasing = AntiAliasing(true, 8, fxaaEnabled = false))
            .applyTo(view, engine)
        assertEquals(View.AntiAliasing.NONE, view.antiAliasing)
        assertTrue(view.bloomOptions.isEnabled && view.multiSampleAntiAliasingOptions.isEnabled)
        assertNull(PostProcessing().applyTo(view, engine))
        assertEquals(View.AntiAliasing.FXAA, view.antiAliasing)
        // An empty PostProcessing returns null, turns FXAA back on and disables bloom and MSAA,
        // yet the next lines show their strength and sample count kept.
        assertFalse(view.bloomOptions.isEnabled || view.multiSampleAntiAliasingOptions.isEnabled)
        assertEquals(0.5f, view.bloomOptions.strength)
        assertEquals(8, view.multiSampleAntiAliasingOptions.sampleCount)
    }

    @Test
    fun `the color grading is built from the ColorGrade`() {
        val grading = PostProcessing(colorGrade = ColorGrade(exposure = 1f, toneMapping = ToneMapping.Agx()))
            .applyTo(view, engine)!!
        assertSame(grading, view.colorGrading)
        assertEquals(1f, grading.builder.exposure)
        assertTrue(grading.builder.toneMapper is ToneMapper.Agx)
    }
}
