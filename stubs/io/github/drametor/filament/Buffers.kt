// Plain stand-in for the Filament renderer: the byte form that its buffers take.
package io.github.drametor.filament

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The floats as a native-order buffer. */
fun FloatArray.toBytes(): ByteBuffer =
    ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).apply { asFloatBuffer().put(this@toBytes) }

/** The ints as a native-order buffer. */
fun IntArray.toBytes(): ByteBuffer =
    ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).apply { asIntBuffer().put(this@toBytes) }
