// Plain stand-in for the Filament renderer: a render target keeps its attachments.
package io.github.drametor.filament

/** Textures that a view renders into instead of a swap chain. */
class RenderTarget internal constructor(val attachments: Map<AttachmentPoint, Texture>) {
    enum class AttachmentPoint { COLOR, DEPTH }

    class Builder {
        private val attachments = HashMap<AttachmentPoint, Texture>()

        fun texture(point: AttachmentPoint, texture: Texture) = apply { attachments[point] = texture }
        fun build(engine: Engine): RenderTarget = engine.register(RenderTarget(attachments.toMap()))
    }
}
