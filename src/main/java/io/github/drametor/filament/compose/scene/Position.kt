package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.utils.Float3

/**
 * 3D point in world coordinates — where a point sits in the scene.
 *
 * Moving a [Position] by a [Direction] gives a [Position]; subtracting two positions
 * gives the [Direction] between them.
 */
@Immutable
public data class Position(
    public val x: Float,
    public val y: Float,
    public val z: Float,
) {
    /**
     * Same value on all three axes; Position(0f) is the origin.
     */
    public constructor(v: Float) : this(v, v, v)

    public constructor(v: Float3) : this(v.x, v.y, v.z)

    public operator fun plus(d: Direction): Position = Position(x + d.x, y + d.y, z + d.z)

    public operator fun minus(d: Direction): Position = Position(x - d.x, y - d.y, z - d.z)

    /**
     * Gives the Direction from other to this point; Position(3f,1f,0f) - Position(1f,1f,0f) is
     * Direction(2f,0f,0f).
     */
    public operator fun minus(other: Position): Direction = Direction(x - other.x, y - other.y, z - other.z)

    public fun toFloat3(): Float3 = Float3(x, y, z)
}
