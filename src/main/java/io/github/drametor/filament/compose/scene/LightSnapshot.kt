/*
 * Holds one light's settings as a value and writes them to the renderer's LightManager in one of
 * two ways. buildInto creates the light component on an entity through a LightManager.Builder.
 * applyRuntime changes that already built light through setters on its instance, so buildInto must
 * have run for the entity first. Type, shadow and castLight are read only by buildInto, so
 * changing them means building again. Both paths skip null fields, which leaves the renderer's own
 * value in place.
 */
package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.Engine
import io.github.drametor.filament.LightManager

/**
 * Everything a light composable says about its light. A null field keeps the renderer's default.
 */
@Immutable
internal data class LightSnapshot(
    val type: LightManager.Type,
    val direction: Direction,
    val position: Position?,
    val color: LinearColor?,
    val intensity: LightIntensity?,
    val shadow: ShadowConfig?,
    val castLight: Boolean,
    val falloff: Float,
    val cone: SpotCone?,
    val sun: SunParams?,
    val lightChannels: Set<Int>?,
    val followGroupRotation: Boolean = false,
) {
    /** Builds the light on [entity] from every field. */
    fun buildInto(engine: Engine, entity: InternalFilamentEntity) {
        // Direction, falloff, shadow casting and castLight are set on every build. castShadows is
        // true exactly when a shadow config is given, so a null shadow turns shadows off rather
        // than keeping a default.
        val builder = LightManager.Builder(type)
            .direction(direction.x, direction.y, direction.z)
            .falloff(falloff)
            .castShadows(shadow != null)
            .castLight(castLight)
        position?.let { builder.position(it.x, it.y, it.z) }
        color?.let { builder.color(it.r, it.g, it.b) }
        intensity?.let { builder.intensity(it.lumens) }
        shadow?.let { builder.shadowOptions(it.toShadowOptions()) }
        // The cone only shapes spot lights, and the disk only the sun.
        if (type == LightManager.Type.SPOT || type == LightManager.Type.FOCUSED_SPOT) {
            cone?.let { builder.spotLightCone(it.inner, it.outer) }
        }
        if (type == LightManager.Type.SUN) {
            sun?.let { builder.sunAngularRadius(it.angularRadius).sunHaloSize(it.haloSize).sunHaloFalloff(it.haloFalloff) }
        }
        // When channels are given, each of the eight channels is set on or off explicitly. For
        // example, {0, 2} turns on 0 and 2 and turns off 1 and 3 to 7. Numbers outside 0 to 7 in
        // the set are never read.
        lightChannels?.let { channels -> for (channel in 0 until LIGHT_CHANNELS) builder.lightChannel(channel, channel in channels) }
        // build attaches the light component to the entity; every setting has to be on the builder
        // before this call.
        builder.build(engine, entity)
    }

    /** Writes every field but type, shadow and castLight onto the built light, with no rebuild. */
    fun applyRuntime(engine: Engine, entity: InternalFilamentEntity) {
        val lm = engine.lightManager
        val light = lm.getInstance(entity)
        // Direction and falloff are written on every call because they are never null.
        lm.setDirection(light, direction.x, direction.y, direction.z)
        lm.setFalloff(light, falloff)
        position?.let { lm.setPosition(light, it.x, it.y, it.z) }
        color?.let { lm.setColor(light, it.r, it.g, it.b) }
        intensity?.let { lm.setIntensity(light, it.lumens) }
        // Unlike buildInto, the cone and sun settings are written here whatever the light's type
        // is.
        cone?.let { lm.setSpotLightCone(light, it.inner, it.outer) }
        sun?.let {
            lm.setSunAngularRadius(light, it.angularRadius)
            lm.setSunHaloSize(light, it.haloSize)
            lm.setSunHaloFalloff(light, it.haloFalloff)
        }
        lightChannels?.let { channels -> for (channel in 0 until LIGHT_CHANNELS) lm.setLightChannel(light, channel, channel in channels) }
    }

    /**
     * Turns each intensity kind into lumens. The when is an expression over a sealed interface, so
     * adding a new kind stops compilation until it is handled here.
     */
    private val LightIntensity.lumens: Float
        get() = when (this) {
            is LightIntensity.LuminousPower -> value
        }

    private companion object {
        /** The renderer has eight light channels. */
        const val LIGHT_CHANNELS = 8
    }
}
