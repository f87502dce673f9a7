// Plain stand-in for the Filament renderer: an index buffer keeps its data.
package io.github.drametor.filament

import java.nio.ByteBuffer

/** The triangles' vertex indices. */
class IndexBuffer internal constructor(val builder: Builder) {
    /** The data given, if any. */
    var buffer: ByteBuffer? = null
        private set

    fun setBuffer(engine: Engine, buffer: ByteBuffer) {
        this.buffer = buffer
    }

    class Builder {
        enum class IndexType { USHORT, UINT }

        var indexCount = 0
        var bufferType = IndexType.USHORT

        fun indexCount(count: Int) = apply { indexCount = count }
        fun bufferType(type: IndexType) = apply { bufferType = type }
        fun build(engine: Engine): IndexBuffer = engine.register(IndexBuffer(this))
    }
}
