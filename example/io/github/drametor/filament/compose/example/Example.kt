/*
 * Opens a desktop window whose Filament view shows a small lit scene. The engine, camera state,
 * view state, material and glTF asset are remembered once and handed to FilamentView, whose
 * content builds the scene. A per-frame callback advances a shared angle, and the rotation of the
 * light group reads that angle. A pointer loop on the view's modifier sends presses to the view
 * state's pick, which reports each hit through a callback.
 */
package io.github.drametor.filament.compose.example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import io.github.drametor.filament.compose.FilamentView
import io.github.drametor.filament.compose.OnFrame
import io.github.drametor.filament.compose.rememberFilamentEngine
import io.github.drametor.filament.compose.rememberFilamentViewState
import io.github.drametor.filament.compose.rememberOrbitCameraController
import io.github.drametor.filament.compose.scene.DirectionalLight
import io.github.drametor.filament.compose.scene.GltfModel
import io.github.drametor.filament.compose.scene.Group
import io.github.drametor.filament.compose.scene.PointLight
import io.github.drametor.filament.compose.scene.Position
import io.github.drametor.filament.compose.scene.Rotation
import io.github.drametor.filament.compose.scene.Scale
import io.github.drametor.filament.compose.scene.primitives.Mesh
import io.github.drametor.filament.compose.scene.primitives.MeshData
import io.github.drametor.filament.compose.scene.rememberCameraState
import io.github.drametor.filament.compose.scene.rememberGltfAsset
import io.github.drametor.filament.compose.scene.rememberMaterial
import io.github.drametor.filament.compose.scene.rememberMaterialInstance
import kotlin.math.cos
import kotlin.math.sin

/**
 * Opens a window with a cube, a glTF model and two lights that turn around them; the mouse wheel
 * zooms, and a click picks and prints what it hit.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "filament-compose example") {
        val engine = rememberFilamentEngine()
        val cameraState = rememberCameraState(eye = Position(0f, 2f, 6f))
        val viewState = rememberFilamentViewState()
        // The bytes are read inside remember, so the resource file is loaded once and not on every
        // recomposition.
        val material = rememberMaterial(engine, remember { resource("placeholder.filamat") })
        val instance = rememberMaterialInstance(engine, material)
        // The result is nullable, so the scene below adds the model only once it is non-null.
        val model = rememberGltfAsset(engine, remember { resource("placeholder.glb") })
        val cube = remember { cube() }
        // The frame callback writes this state and the group's rotation reads it, so each change
        // recomposes the content with the new angle.
        var angle by remember { mutableStateOf(0f) }

        FilamentView(
            modifier = Modifier.pointerInput(viewState) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        // Only presses pick. Moves, releases and scrolls are skipped without being
                        // consumed, so the camera controller's input still receives them.
                        if (event.type != PointerEventType.Press) continue
                        // This is the first pointer's position in the view's pixels, truncated to
                        // whole pixels for picking.
                        val at = event.changes.first().position
                        viewState.pick(at.x.toInt(), at.y.toInt()) { result ->
                            println("Picked renderable ${result.renderable} at ${result.fragCoords.toList()}")
                        }
                    }
                }
            },
            engine = engine,
            cameraState = cameraState,
            cameraController = rememberOrbitCameraController(cameraState),
            viewState = viewState,
        ) {
            // For example, a 1/60 s frame adds about 0.0083 radians.
            OnFrame { angle += 0.5f * it.deltaSeconds }
            // Half a radian a second about Y: the quaternion takes half the angle.
            Group(Position(0f), Rotation(0f, sin(angle / 2), 0f, cos(angle / 2)), Scale(1f, 1f, 1f)) {
                DirectionalLight()
                PointLight(position = Position(2f, 2f, 0f))
            }
            Mesh(cube, instance, Position(-1f, 0f, 0f), Rotation(), Scale(1f, 1f, 1f), Position(0f), true, true, true) {}
            // The model sits at x = 1, across the origin from the cube at x = -1.
            model?.let { GltfModel(it, Position(1f, 0f, 0f), Rotation(), Scale(1f, 1f, 1f), true) }
        }
    }
}

/** The bytes of a file shipped beside the example. */
private fun resource(name: String): ByteArray =
    Thread.currentThread().contextClassLoader.getResource(name)!!.readBytes()

/** A unit cube around the origin, four vertices a face so that each face has its own normal. */
private fun cube(): MeshData {
    val positions = ArrayList<Float>()
    val normals = ArrayList<Float>()
    val uvs = ArrayList<Float>()
    val indices = ArrayList<Int>()
    // Each axis, with each sign, gives one face: 6 faces, 24 vertices and 36 indices in all.
    for (axis in 0..2) {
        for (sign in floatArrayOf(1f, -1f)) {
            // Each vertex adds three position floats, so this is the index of the face's first
            // vertex; for example, the third face starts at 8.
            val first = positions.size / 3
            for ((u, v) in listOf(0f to 0f, 1f to 0f, 1f to 1f, 0f to 1f)) {
                val corner = FloatArray(3)
                // The face's own axis is fixed at plus or minus 0.5. The next two axes, taken
                // cyclically, run from -0.5 to 0.5 through u and v; for axis 0 with sign -1, the
                // corner is (-0.5, u - 0.5, v - 0.5).
                corner[axis] = sign / 2
                corner[(axis + 1) % 3] = u - 0.5f
                corner[(axis + 2) % 3] = v - 0.5f
                positions += corner.toList()
                // The normal is the unit vector along the face's axis, with the face's sign.
                normals += FloatArray(3).also { it[axis] = sign }.toList()
                uvs += listOf(u, v)
            }
            // Counter-clockwise seen from outside: the far faces wind the other way.
            indices += (if (sign > 0) listOf(0, 1, 2, 0, 2, 3) else listOf(0, 2, 1, 0, 3, 2)).map { first + it }
        }
    }
    // The arrays run in step: three floats per vertex for positions and normals, two for UVs, and
    // indices that point into those vertices.
    return MeshData(positions.toFloatArray(), normals.toFloatArray(), uvs.toFloatArray(), indices.toIntArray())
}
