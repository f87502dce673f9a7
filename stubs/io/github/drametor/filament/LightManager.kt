// Plain stand-in for the Filament renderer: lights keep what they were given and shine on nothing.
package io.github.drametor.filament

/**
 * Keeps per entity the [Builder] its light was built from, which the setters then change. An
 * instance is the entity id itself, or 0 when the entity has no light.
 */
class LightManager internal constructor() {
    enum class Type { SUN, DIRECTIONAL, POINT, FOCUSED_SPOT, SPOT }

    private val lights = HashMap<Int, Builder>()

    fun hasComponent(entity: Int): Boolean = entity in lights

    /**
     * The instance here is the entity id itself; in Filament, getInstance returns an index into
     * the manager's component table, not the entity.
     */
    fun getInstance(entity: Int): Int = if (hasComponent(entity)) entity else 0

    /** What the light's builder and the setters since were given. */
    fun given(instance: Int): Builder = lights.getValue(instance)

    fun destroy(entity: Int) {
        lights.remove(entity)
    }

    fun setDirection(instance: Int, x: Float, y: Float, z: Float) = given(instance).direction(x, y, z)
    fun setPosition(instance: Int, x: Float, y: Float, z: Float) = given(instance).position(x, y, z)
    fun setColor(instance: Int, r: Float, g: Float, b: Float) = given(instance).color(r, g, b)
    fun setIntensity(instance: Int, intensity: Float) = given(instance).intensity(intensity)
    fun setFalloff(instance: Int, radius: Float) = given(instance).falloff(radius)
    fun setSpotLightCone(instance: Int, inner: Float, outer: Float) = given(instance).spotLightCone(inner, outer)
    fun setSunAngularRadius(instance: Int, radius: Float) = given(instance).sunAngularRadius(radius)
    fun setSunHaloSize(instance: Int, size: Float) = given(instance).sunHaloSize(size)
    fun setSunHaloFalloff(instance: Int, falloff: Float) = given(instance).sunHaloFalloff(falloff)
    fun setLightChannel(instance: Int, channel: Int, enable: Boolean) = given(instance).lightChannel(channel, enable)

    /** Builds a light of [type]; the defaults are the renderer's. */
    class Builder(val type: Type) {
        var direction = floatArrayOf(0f, -1f, 0f)
        var position = floatArrayOf(0f, 0f, 0f)
        var color = floatArrayOf(1f, 1f, 1f)
        var intensity = 100_000f
        var falloff = 1f
        var spotLightCone = floatArrayOf(PI_4 * 0.75f, PI_4)
        var sunAngularRadius = 0.545f
        var sunHaloSize = 10f
        var sunHaloFalloff = 80f
        var castShadows = false
        var shadowOptions = ShadowOptions()
        var castLight = true
        val lightChannels = sortedSetOf(0)

        fun direction(x: Float, y: Float, z: Float) = apply { direction = floatArrayOf(x, y, z) }
        fun position(x: Float, y: Float, z: Float) = apply { position = floatArrayOf(x, y, z) }
        fun color(r: Float, g: Float, b: Float) = apply { color = floatArrayOf(r, g, b) }
        fun intensity(intensity: Float) = apply { this.intensity = intensity }
        fun falloff(radius: Float) = apply { falloff = radius }
        fun spotLightCone(inner: Float, outer: Float) = apply { spotLightCone = floatArrayOf(inner, outer) }
        fun sunAngularRadius(radius: Float) = apply { sunAngularRadius = radius }
        fun sunHaloSize(size: Float) = apply { sunHaloSize = size }
        fun sunHaloFalloff(falloff: Float) = apply { sunHaloFalloff = falloff }
        fun castShadows(enable: Boolean) = apply { castShadows = enable }
        fun shadowOptions(options: ShadowOptions) = apply { shadowOptions = options }
        fun castLight(enable: Boolean) = apply { castLight = enable }
        fun lightChannel(channel: Int, enable: Boolean) = apply {
            if (enable) lightChannels += channel else lightChannels -= channel
        }

        /** Gives [entity] this light, replacing any it had. */
        fun build(engine: Engine, entity: Int) {
            // Storing this object itself, not a copy, means a builder reused for another build
            // shares its state with this light; Filament copies the builder's values into the
            // component when build runs.
            engine.lightManager.lights[entity] = this
        }
    }

    /** Shadow-map settings; the defaults are the renderer's. */
    class ShadowOptions {
        @JvmField var mapSize = 1024
        @JvmField var shadowCascades = 1
        @JvmField var cascadeSplitPositions = floatArrayOf(0.125f, 0.25f, 0.5f)
        @JvmField var constantBias = 0.001f
        @JvmField var normalBias = 1f
        @JvmField var shadowFar = 0f
        @JvmField var shadowNearHint = 1f
        @JvmField var shadowFarHint = 100f
        @JvmField var stable = false
        @JvmField var lispsm = true
        @JvmField var screenSpaceContactShadows = false
        @JvmField var stepCount = 8
        @JvmField var maxShadowDistance = 0.3f
        @JvmField var shadowBulbRadius = 0.02f
        @JvmField var blurWidth = 0f
        @JvmField var elvsm = false
        @JvmField var transform = floatArrayOf(0f, 0f, 0f, 1f)

        fun setMapSize(value: Int) { mapSize = value }
        fun setShadowCascades(value: Int) { shadowCascades = value }
        fun getShadowCascades(): Int = shadowCascades
        fun setCascadeSplitPositions(value: FloatArray) { cascadeSplitPositions = value }
        fun setConstantBias(value: Float) { constantBias = value }
        fun setNormalBias(value: Float) { normalBias = value }
        fun setShadowFar(value: Float) { shadowFar = value }
        fun setShadowNearHint(value: Float) { shadowNearHint = value }
        fun setShadowFarHint(value: Float) { shadowFarHint = value }
        fun setStable(value: Boolean) { stable = value }
        fun setLispsm(value: Boolean) { lispsm = value }
        fun setScreenSpaceContactShadows(value: Boolean) { screenSpaceContactShadows = value }
        fun setStepCount(value: Int) { stepCount = value }
        fun setMaxShadowDistance(value: Float) { maxShadowDistance = value }
        fun setShadowBulbRadius(value: Float) { shadowBulbRadius = value }
        fun setBlurWidth(value: Float) { blurWidth = value }
        fun setElvsm(value: Boolean) { elvsm = value }
        fun setTransform(value: FloatArray) { transform = value }
    }

    object ShadowCascades {
        /** Fills [splits] with the cascades' evenly spaced split positions, from 1 / [cascades]. */
        fun computeUniformSplits(splits: FloatArray, cascades: Int) {
            for (i in 0 until cascades - 1) splits[i] = (i + 1f) / cascades
        }
    }

    private companion object {
        const val PI_4 = (Math.PI / 4).toFloat()
    }
}
