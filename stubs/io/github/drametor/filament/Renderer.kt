// Plain stand-in for the Filament renderer: it records what it renders and draws nothing.
package io.github.drametor.filament

import java.nio.ByteBuffer

/** Renders views into swap chains or render targets. */
class Renderer internal constructor() {
    /** Each view rendered, in order. */
    val rendered = ArrayList<View>()

    /**
     * Always true here, where Filament returns false to skip a frame.
     */
    fun beginFrame(swapChain: SwapChain, frameTimeNanos: Long): Boolean = true

    fun render(view: View) {
        rendered += view
    }

    fun renderStandaloneView(view: View) {
        rendered += view
    }

    fun endFrame() {}

    /**
     * Fills [buffer] with the RGBA pixels of the frame's [width] x [height] area. Nothing is drawn,
     * so every pixel is the same opaque colour.
     */
    fun readPixels(x: Int, y: Int, width: Int, height: Int, buffer: ByteBuffer) {
        repeat(width * height) { buffer.put(0x33).put(0x55).put(0x77).put(-1) }
        buffer.flip()
    }
}
