// Plain stand-in for the Filament renderer: a material keeps its payload and compiles nothing.
package io.github.drametor.filament

import java.nio.ByteBuffer

/** A compiled material package, from which instances are made. */
class Material internal constructor(private val engine: Engine, val payload: ByteBuffer) {
    /** A new instance, live on the material's engine. */
    fun createInstance(): MaterialInstance = engine.register(MaterialInstance(this))

    class Builder {
        private var payload: ByteBuffer = ByteBuffer.allocate(0)

        fun payload(buffer: ByteBuffer, size: Int) = apply { payload = buffer.slice().limit(size) }

        /** Takes any non-empty payload. */
        fun build(engine: Engine): Material {
            require(payload.hasRemaining()) { "The material payload is empty" }
            return engine.register(Material(engine, payload))
        }
    }
}
