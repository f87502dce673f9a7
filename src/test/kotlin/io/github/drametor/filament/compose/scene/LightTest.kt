/*
 * Tests the light composables by composing them in a ViewUnderTest, changing state between frames
 * and reading back the Builder that the stub LightManager keeps for each light entity. Together
 * the tests check per-kind parameters, in-place updates against rebuilds, and removal. They also
 * check that the generic Light rebuilds only on its keys and that a directional light is turned by
 * its group's rotation.
 */
package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.github.drametor.filament.LightManager.Type
import io.github.drametor.filament.compose.ViewUnderTest
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.math.sqrt

class LightTest {
    @Test
    fun `each light is built with its parameters, changed at runtime or rebuilt, and removed`() {
        var intensity by mutableStateOf(1000f)
        var castLight by mutableStateOf(true)
        var shadow by mutableStateOf<ShadowConfig?>(null)
        var shown by mutableStateOf(true)
        val view = ViewUnderTest {
            if (shown) {
                DirectionalLight(intensity = LightIntensity.LuminousPower(intensity), castLight = castLight, shadow = shadow)
                SunLight(sun = SunParams(angularRadius = 2f))
                PointLight(position = Position(1f, 2f, 3f), falloff = 5f)
                SpotLight(cone = SpotCone(0.1f, 0.2f), shadow = ShadowConfig(mapSize = 512))
                FocusedSpotLight(lightChannels = setOf(1, 2))
            }
        }
        view.frames()
        val lm = view.engine.lightManager
        // Keeps only entities with a light component; the type-order assertion below relies on the
        // scene listing them in the order the composables were called.
        val entities = view.scene.entities.filter(lm::hasComponent)
        // given returns the Builder the stub keeps for the entity, so comparing identities later
        // tells an in-place update (same object) from a rebuild (new object).
        val lights = entities.map(lm::given)
        assertEquals(listOf(Type.DIRECTIONAL, Type.SUN, Type.POINT, Type.SPOT, Type.FOCUSED_SPOT), lights.map { it.type })
        assertEquals(2f, lights[1].sunAngularRadius)
        assertArrayEquals(floatArrayOf(1f, 2f, 3f), lights[2].position)
        assertEquals(5f, lights[2].falloff)
        assertArrayEquals(floatArrayOf(0.1f, 0.2f), lights[3].spotLightCone)
        assertTrue(lights[3].castShadows && lights[3].shadowOptions.mapSize == 512)
        assertEquals(setOf(1, 2), lights[4].lightChannels)

        intensity = 2000f
        view.frames(1)
        assertSame(lights[0], lm.given(entities[0]))
        assertEquals(2000f, lights[0].intensity)
        // The stub LightManager has no setter for castLight, so this change can only reach the
        // light through a rebuild, which the next assertion checks.
        castLight = false
        view.frames(1)
        assertNotSame(lights[0], lm.given(entities[0]))
        val unlit = lm.given(entities[0])
        shadow = ShadowConfig()
        view.frames(1)
        assertNotSame(unlit, lm.given(entities[0]))
        // The rebuilt light keeps the earlier castLight = false while now casting shadows, so a
        // rebuild takes all current parameters, not just the one that changed.
        assertTrue(lm.given(entities[0]).castShadows && !lm.given(entities[0]).castLight)

        shown = false
        view.frames(1)
        assertTrue(entities.none { it in view.scene.entities || lm.hasComponent(it) })
    }

    @Test
    fun `Light builds from configure and rebuilds on a change of its keys, not of the lambda`() {
        var key by mutableStateOf(1)
        var unrelated by mutableStateOf(0)
        var builds = 0
        val view = ViewUnderTest {
            // Reading unrelated here makes this content recompose when it changes, handing Light a
            // new lambda; multiplying by 0f keeps the intensity at key * 10.
            val captured = unrelated
            Light(Type.POINT, key) {
                builds++
                intensity(key * 10f + captured * 0f)
            }
        }
        view.frames()
        val lm = view.engine.lightManager
        val entity = view.scene.entities.single(lm::hasComponent)
        unrelated = 1
        view.frames(1)
        assertEquals(1, builds)
        key = 2
        view.frames(1)
        assertEquals(2, builds)
        assertEquals(20f, lm.given(entity).intensity)
    }

    @Test
    fun `a directional light follows its group's rotation unless told not to`() {
        var follow by mutableStateOf(true)
        val half = sqrt(0.5f)
        val view = ViewUnderTest {
            // Rotation is the quaternion (0, 0, √½, √½), a quarter turn about z, which takes the
            // light's x direction (1, 0, 0) to (0, 1, 0).
            Group(Position(0f), Rotation(0f, 0f, half, half), Scale(1f, 1f, 1f)) {
                DirectionalLight(direction = Direction(1f, 0f, 0f), followGroupRotation = follow)
            }
        }
        view.frames()
        val lm = view.engine.lightManager
        val light = lm.given(view.scene.entities.single(lm::hasComponent))
        assertArrayEquals(floatArrayOf(0f, 1f, 0f), light.direction, 1e-6f)
        follow = false
        view.frames()
        // The Builder read before now holds (1, 0, 0) again, so the direction was reset in place
        // by a setter rather than by a rebuild.
        assertArrayEquals(floatArrayOf(1f, 0f, 0f), light.direction, 1e-6f)
    }
}
