// Plain stand-in for the Filament renderer: a vertex buffer keeps its layout and data.
package io.github.drametor.filament

import java.nio.ByteBuffer

/** Per-vertex attributes, each read from one of the buffer slots. */
class VertexBuffer internal constructor(val builder: Builder) {
    enum class VertexAttribute { POSITION, TANGENTS, UV0 }
    enum class AttributeType { FLOAT2, FLOAT3, FLOAT4 }

    /** The data given to each slot. */
    val buffers = arrayOfNulls<ByteBuffer>(builder.bufferCount)

    fun setBufferAt(engine: Engine, bufferIndex: Int, buffer: ByteBuffer) {
        buffers[bufferIndex] = buffer
    }

    class Builder {
        var vertexCount = 0
        var bufferCount = 0
        /** Each attribute's slot and type. */
        val attributes = HashMap<VertexAttribute, Pair<Int, AttributeType>>()

        fun vertexCount(count: Int) = apply { vertexCount = count }
        fun bufferCount(count: Int) = apply { bufferCount = count }
        fun attribute(attribute: VertexAttribute, bufferIndex: Int, type: AttributeType) = apply {
            attributes[attribute] = bufferIndex to type
        }
        fun build(engine: Engine): VertexBuffer = engine.register(VertexBuffer(this))
    }
}
