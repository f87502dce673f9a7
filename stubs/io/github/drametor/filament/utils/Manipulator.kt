// Plain stand-in for the Filament renderer's camera manipulator: a plain pose, moved by input.
package io.github.drametor.filament.utils

import kotlin.math.pow
import kotlin.math.sqrt

/** Turns input into a camera pose: eye, target and up. */
class Manipulator private constructor(val mode: Mode, private var pose: Bookmark) {
    enum class Mode { ORBIT, MAP, FREE_FLIGHT }
    enum class Key { FORWARD, LEFT, BACKWARD, RIGHT, UP, DOWN }

    /** A camera pose. */
    class Bookmark internal constructor(val eye: Float3, val target: Float3, val up: Float3)

    /** The pose the manipulator was built with. */
    val homeBookmark: Bookmark = pose

    /** The pose now. */
    val currentBookmark: Bookmark get() = pose

    /** The viewport size in pixels. */
    var viewport = 0 to 0
        private set

    /** The free-flight speed, in world units a second. */
    var flightSpeed = 1f
        private set

    private val heldKeys = HashSet<Key>()

    /** True once [destroy] has run. */
    var isDestroyed = false
        private set

    fun setViewport(width: Int, height: Int) {
        viewport = width to height
    }

    fun jumpToBookmark(bookmark: Bookmark) {
        pose = bookmark
    }

    fun getLookAt(eye: Float3, target: Float3, up: Float3) {
        eye.set(pose.eye)
        target.set(pose.target)
        up.set(pose.up)
    }

    /**
     * Orbit and map: moves the eye along the eye-target line by [delta] times its length (a
     * negative delta comes closer). Free flight: a positive delta speeds up.
     */
    fun scroll(x: Int, y: Int, delta: Float) {
        if (mode == Mode.FREE_FLIGHT) {
            flightSpeed *= 1.25f.pow(delta)
        } else {
            pose = Bookmark(pose.eye + (pose.eye - pose.target) * delta, pose.target, pose.up)
        }
    }

    fun keyDown(key: Key) {
        heldKeys += key
    }

    fun keyUp(key: Key) {
        heldKeys -= key
    }

    /** Free flight: moves eye and target along the held keys' directions for [deltaTime] seconds. */
    fun update(deltaTime: Float) {
        if (mode != Mode.FREE_FLIGHT) return
        val forward = (pose.target - pose.eye).normalized()
        val right = forward.cross(pose.up).normalized()
        var move = Float3()
        for (key in heldKeys) {
            move += when (key) {
                Key.FORWARD -> forward
                Key.BACKWARD -> forward * -1f
                Key.RIGHT -> right
                Key.LEFT -> right * -1f
                Key.UP -> pose.up
                Key.DOWN -> pose.up * -1f
            }
        }
        move *= flightSpeed * deltaTime
        pose = Bookmark(pose.eye + move, pose.target + move, pose.up)
    }

    fun destroy() {
        check(!isDestroyed) { "The manipulator has been destroyed" }
        isDestroyed = true
    }

    /** Builds a manipulator whose home pose is the eye, target and up that it is given. */
    class Builder {
        private val eye = Float3(0f, 0f, 1f)
        private val target = Float3()
        private val up = Float3(0f, 1f, 0f)

        fun orbitHomePosition(x: Float, y: Float, z: Float) = apply { eye.set(Float3(x, y, z)) }
        fun targetPosition(x: Float, y: Float, z: Float) = apply { target.set(Float3(x, y, z)) }
        fun upVector(x: Float, y: Float, z: Float) = apply { up.set(Float3(x, y, z)) }
        fun build(mode: Mode) = Manipulator(mode, Bookmark(eye.copy(), target.copy(), up.copy()))
    }

    private companion object {
        fun Float3.set(v: Float3) {
            x = v.x
            y = v.y
            z = v.z
        }

        operator fun Float3.plus(v: Float3) = Float3(x + v.x, y + v.y, z + v.z)
        operator fun Float3.minus(v: Float3) = Float3(x - v.x, y - v.y, z - v.z)
        operator fun Float3.times(s: Float) = Float3(x * s, y * s, z * s)
        fun Float3.cross(v: Float3) = Float3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x)
        fun Float3.normalized() = sqrt(x * x + y * y + z * z).let { if (it > 0f) this * (1f / it) else this }
    }
}
