// Plain stand-in for the Filament renderer: a colour grading keeps what its builder was given.
package io.github.drametor.filament

/** The colour transform that a view applies to its output. */
class ColorGrading internal constructor(val builder: Builder) {
    class Builder {
        var exposure = 0f
        var contrast = 1f
        var vibrance = 1f
        var saturation = 1f
        var whiteBalance = floatArrayOf(0f, 0f)
        var toneMapper: ToneMapper = ToneMapper.ACES()

        fun exposure(exposure: Float) = apply { this.exposure = exposure }
        fun contrast(contrast: Float) = apply { this.contrast = contrast }
        fun vibrance(vibrance: Float) = apply { this.vibrance = vibrance }
        fun saturation(saturation: Float) = apply { this.saturation = saturation }
        fun whiteBalance(temperature: Float, tint: Float) = apply { whiteBalance = floatArrayOf(temperature, tint) }
        fun toneMapper(toneMapper: ToneMapper) = apply { this.toneMapper = toneMapper }
        /**
         * The grading keeps this builder, so later setter calls still change it, unlike Filament.
         */
        fun build(engine: Engine): ColorGrading = engine.register(ColorGrading(this))
    }
}
