// Plain stand-in for the Filament renderer: a texture keeps what its builder was given.
package io.github.drametor.filament

/** An image on the GPU, made with [Builder]. */
class Texture internal constructor(val builder: Builder) {
    enum class Sampler { SAMPLER_2D }
    enum class InternalFormat { RGBA8, DEPTH24 }

    /** Usage flags, combined with `or`. */
    object Usage {
        const val COLOR_ATTACHMENT = 1
        const val DEPTH_ATTACHMENT = 2
        const val SAMPLEABLE = 4
    }

    class Builder {
        var width = 1
        var height = 1
        var levels = 1
        var sampler = Sampler.SAMPLER_2D
        var format = InternalFormat.RGBA8
        var usage = Usage.SAMPLEABLE

        fun width(width: Int) = apply { this.width = width }
        fun height(height: Int) = apply { this.height = height }
        fun levels(levels: Int) = apply { this.levels = levels }
        fun sampler(sampler: Sampler) = apply { this.sampler = sampler }
        fun format(format: InternalFormat) = apply { this.format = format }
        fun usage(usage: Int) = apply { this.usage = usage }
        fun build(engine: Engine): Texture = engine.register(Texture(this))
    }
}
