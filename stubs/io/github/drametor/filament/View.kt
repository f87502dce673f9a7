// Plain stand-in for the Filament renderer: a view keeps its settings and shows nothing.
package io.github.drametor.filament

/** What to render: a scene through a camera into a viewport, with its options. */
class View internal constructor() {
    enum class Quality { LOW, MEDIUM, HIGH, ULTRA }
    enum class AntiAliasing { NONE, FXAA }
    enum class Dithering { NONE, TEMPORAL }
    enum class ShadowType { PCF, VSM, DPCF, PCSS, PCFd }

    var scene: Scene? = null
    var camera: Camera? = null
    var viewport = Viewport(0, 0, 0, 0)
    var renderTarget: RenderTarget? = null

    var bloomOptions = BloomOptions()
    var vignetteOptions = VignetteOptions()
    var fogOptions = FogOptions()
    var ambientOcclusionOptions = AmbientOcclusionOptions()
    var multiSampleAntiAliasingOptions = MultiSampleAntiAliasingOptions()
    var temporalAntiAliasingOptions = TemporalAntiAliasingOptions()
    var screenSpaceReflectionsOptions = ScreenSpaceReflectionsOptions()
    var depthOfFieldOptions = DepthOfFieldOptions()
    var dynamicResolutionOptions = DynamicResolutionOptions()
    var renderQuality = RenderQuality()

    @JvmField var isPostProcessingEnabled = true
    @JvmField var antiAliasing = AntiAliasing.FXAA
    @JvmField var dithering = Dithering.TEMPORAL
    @JvmField var colorGrading: ColorGrading? = null
    @JvmField var isShadowingEnabled = true
    @JvmField var shadowType = ShadowType.PCF
    private var vsmShadowOptions = VsmShadowOptions()
    private var softShadowOptions = SoftShadowOptions()

    fun setPostProcessingEnabled(enabled: Boolean) { isPostProcessingEnabled = enabled }
    fun setAntiAliasing(type: AntiAliasing) { antiAliasing = type }
    fun setDithering(dithering: Dithering) { this.dithering = dithering }
    fun setColorGrading(grading: ColorGrading?) { colorGrading = grading }
    fun setShadowingEnabled(enabled: Boolean) { isShadowingEnabled = enabled }
    fun setShadowType(type: ShadowType) { shadowType = type }
    fun getVsmShadowOptions(): VsmShadowOptions = vsmShadowOptions
    fun setVsmShadowOptions(options: VsmShadowOptions) { vsmShadowOptions = options }
    fun getSoftShadowOptions(): SoftShadowOptions = softShadowOptions
    fun setSoftShadowOptions(options: SoftShadowOptions) { softShadowOptions = options }

    /** Answers at once; nothing is drawn, so nothing is hit. */
    fun pick(x: Int, y: Int, callback: (PickingQueryResult) -> Unit) {
        // Unlike Filament, where a pick query is answered through a handler only after a later
        // render of this view, this stub calls back before pick returns. It always reports
        // renderable 0 and depth 1.
        callback(PickingQueryResult(0, 1f, floatArrayOf(x.toFloat(), y.toFloat(), 1f)))
    }

    /** The renderable at a queried point (0 for none), its depth and the point's coordinates. */
    class PickingQueryResult(val renderable: Int, val depth: Float, val fragCoords: FloatArray)

    // The option objects below hold the renderer's defaults.
    class BloomOptions {
        var isEnabled = false
        var strength = 0.1f
        var threshold = true
        var quality = Quality.LOW
        var resolution = 384
        var levels = 6
    }

    class VignetteOptions {
        var isEnabled = false
        var midPoint = 0.5f
        var roundness = 0.5f
        var feather = 0.5f
        var color = floatArrayOf(0f, 0f, 0f, 1f)
    }

    class FogOptions {
        var isEnabled = false
        var distance = 0f
        var density = 0.1f
        var height = 0f
        var heightFalloff = 1f
        var color = floatArrayOf(1f, 1f, 1f)
    }

    class AmbientOcclusionOptions {
        var isEnabled = false
        var radius = 0.3f
        var bias = 0.0005f
        var intensity = 1f
        var quality = Quality.LOW
    }

    class MultiSampleAntiAliasingOptions {
        var isEnabled = false
        var sampleCount = 4
    }

    class TemporalAntiAliasingOptions {
        var isEnabled = false
    }

    class ScreenSpaceReflectionsOptions {
        var isEnabled = false
        var thickness = 0.1f
        var bias = 0.01f
        var maxDistance = 3f
    }

    class DepthOfFieldOptions {
        enum class Filter { NONE, MEDIAN }

        var isEnabled = false
        var cocScale = 1f
        var maxApertureDiameter = 0.01f
        var filter = Filter.MEDIAN
        var isNativeResolution = false
    }

    class DynamicResolutionOptions {
        var isEnabled = false
        var minScale = 0.5f
        var maxScale = 1f
        var sharpness = 0.9f
        var quality = Quality.LOW
        var homogeneousScaling = false
    }

    class RenderQuality {
        var hdrColorBuffer = Quality.HIGH
    }

    class VsmShadowOptions {
        @JvmField var anisotropy = 0
        @JvmField var mipmapping = false
        @JvmField var msaaSamples = 1
        @JvmField var highPrecision = false
        @JvmField var minVarianceScale = 0.5f
        @JvmField var lightBleedReduction = 0.15f

        fun setAnisotropy(value: Int) { anisotropy = value }
        fun setMipmapping(value: Boolean) { mipmapping = value }
        fun setMsaaSamples(value: Int) { msaaSamples = value }
        fun setHighPrecision(value: Boolean) { highPrecision = value }
        fun setLightBleedReduction(value: Float) { lightBleedReduction = value }
    }

    class SoftShadowOptions {
        @JvmField var penumbraScale = 1f
        @JvmField var penumbraRatioScale = 1f

        fun setPenumbraScale(value: Float) { penumbraScale = value }
        fun setPenumbraRatioScale(value: Float) { penumbraRatioScale = value }
    }
}
