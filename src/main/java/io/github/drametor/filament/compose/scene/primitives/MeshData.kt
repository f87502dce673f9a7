/*
 * Turns a triangle mesh held in flat arrays into Filament GPU buffers and shows it in a scene as a
 * composable. upload derives a tangent quaternion for each vertex from the positions, normals and
 * uvs. It then fills a three-slot vertex buffer and a 32-bit index buffer. Mesh reads the engine,
 * scene, parent entity and group visibility from composition locals and builds a MeshRenderable
 * keyed on the mesh, material and shadow flags. Separate effects then drive scene membership,
 * transform and parenting, and boundingBox gives the centre and half-extents of the positions.
 */
package io.github.drametor.filament.compose.scene.primitives

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

import io.github.drametor.filament.Box
import io.github.drametor.filament.Engine
import io.github.drametor.filament.IndexBuffer
import io.github.drametor.filament.MaterialInstance
import io.github.drametor.filament.SurfaceOrientation
import io.github.drametor.filament.VertexBuffer
import io.github.drametor.filament.toBytes
import io.github.drametor.filament.compose.EntityScope
import io.github.drametor.filament.compose.EntityScopeImpl
import io.github.drametor.filament.compose.LocalFilamentEngine
import io.github.drametor.filament.compose.LocalFilamentScene
import io.github.drametor.filament.compose.internal.transformMatrix
import io.github.drametor.filament.compose.noFilamentEngine
import io.github.drametor.filament.compose.noFilamentScene
import io.github.drametor.filament.compose.scene.LocalGroupVisible
import io.github.drametor.filament.compose.scene.LocalParentEntity
import io.github.drametor.filament.compose.scene.Position
import io.github.drametor.filament.compose.scene.Rotation
import io.github.drametor.filament.compose.scene.Scale

/**
 * Description of a triangle mesh handed to [Mesh]. Arrays are uploaded into GPU
 * buffers verbatim.
 */
class MeshData(
    val positions: FloatArray,
    val normals: FloatArray,
    val uvs: FloatArray,
    val indices: IntArray,
)

/**
 * Computes a per-vertex tangent frame (float4 quaternion) from the given attributes and uploads
 * positions, tangents, uvs and 32-bit indices into fresh Filament buffers.
 */
internal fun MeshData.upload(engine: Engine): MeshHandles {
    /**
     * Each vertex has three position floats, so 24 floats give 8 vertices, and the tangent array
     * then holds 32 floats, one four-float quaternion per vertex.
     */
    val vertexCount = positions.size / 3
    val tangents = FloatArray(vertexCount * 4)
    val tangentFrame = SurfaceOrientation.Builder()
        .vertexCount(vertexCount)
        .positions(positions)
        .normals(normals)
        .uvs(uvs)
        .triangleCount(indices.size / 3)
        .triangles32(indices)
        .build()
    /**
     * The quaternions must be copied out before destroy releases the tangent frame; normals are
     * used only to build this frame and are never uploaded.
     */
    tangentFrame.getQuatsAsFloat(tangents, vertexCount)
    tangentFrame.destroy()

    val vertexBuffer = VertexBuffer.Builder()
        .vertexCount(vertexCount)
        .bufferCount(3)
        .attribute(
            VertexBuffer.VertexAttribute.POSITION,
            0,
            VertexBuffer.AttributeType.FLOAT3
        )
        .attribute(
            VertexBuffer.VertexAttribute.TANGENTS,
            1,
            VertexBuffer.AttributeType.FLOAT4
        )
        .attribute(
            VertexBuffer.VertexAttribute.UV0,
            2,
            VertexBuffer.AttributeType.FLOAT2
        )
        .build(engine)
    /**
     * Each slot number matches the buffer index given to its attribute above, so positions,
     * tangents and uvs each land in their own buffer.
     */
    vertexBuffer.setBufferAt(engine, 0, positions.toBytes())
    vertexBuffer.setBufferAt(engine, 1, tangents.toBytes())
    vertexBuffer.setBufferAt(engine, 2, uvs.toBytes())

    /**
     * UINT matches the 32-bit indices already passed to triangles32, so 36 indices make 12
     * triangles.
     */
    val indexBuffer = IndexBuffer.Builder()
        .indexCount(indices.size)
        .bufferType(IndexBuffer.Builder.IndexType.UINT)
        .build(engine)
    indexBuffer.setBuffer(engine, indices.toBytes())

    return MeshHandles(vertexBuffer, indexBuffer)
}

/** Declarative wrapper that renders [mesh] with [material]; renders nothing while [material] is null. */
@Composable
fun Mesh(
    mesh: MeshData,
    material: MaterialInstance?,
    position: Position,
    rotation: Rotation,
    scale: Scale,
    /** Point around which [rotation]/[scale] are applied. */
    pivot: Position,
    visible: Boolean,
    /** This object casts shadows. */
    castShadows: Boolean,
    /** This object receives shadows cast by others. */
    receiveShadows: Boolean,
    onCreate: EntityScope.() -> Unit,
) {
    // Returning before remember means no renderable or entity exists until a material is supplied.
    if (material == null) {
        return
    }
    val engine = LocalFilamentEngine.current ?: noFilamentEngine()
    val scene = LocalFilamentScene.current ?: noFilamentScene()
    val parent = LocalParentEntity.current
    // A hidden enclosing group hides the mesh whatever its own flag says.
    val effectiveVisible = visible && LocalGroupVisible.current

    // Only these keys rebuild the renderable; changing position, rotation, scale, pivot,
    // visibility or parent reuses the same entity.
    val renderable = remember(mesh, material, castShadows, receiveShadows) {
        MeshRenderable(engine, mesh, material, castShadows, receiveShadows)
    }
    val entity = renderable.entity

    // Keyed on the entity alone, so onCreate runs once per renderable rather than on every
    // recomposition.
    DisposableEffect(entity) {
        onCreate(EntityScopeImpl(entity, engine))
        onDispose { }
    }
    // Keyed on the scene too, so a mesh moved to another scene of the same engine goes with it.
    DisposableEffect(entity, scene, effectiveVisible) {
        if (effectiveVisible) {
            scene.addEntity(entity)
        }
        onDispose {
            // Removes the entity only when this run of the effect added it, so each add pairs with
            // exactly one remove when visibility toggles.
            if (effectiveVisible) {
                scene.removeEntity(entity)
            }
        }
    }
    DisposableEffect(entity, position, rotation, scale, pivot) {
        val tm = engine.transformManager
        // Either the transform effect or the parent effect may be the first to need the component,
        // so both create it on demand.
        if (!tm.hasComponent(entity)) {
            tm.create(entity)
        }
        tm.setTransform(
            tm.getInstance(entity),
            transformMatrix(position, rotation, scale, pivot),
        )
        onDispose { }
    }
    DisposableEffect(entity, parent) {
        // A null parent leaves the entity's transform hierarchy as it is.
        if (parent != null) {
            val tm = engine.transformManager
            if (!tm.hasComponent(entity)) {
                tm.create(entity)
            }
            tm.setParent(tm.getInstance(entity), tm.getInstance(parent))
        }
        onDispose { }
    }
}

/** The axis-aligned box that encloses the positions. */
internal val MeshData.boundingBox: Box
    get() {
        // Starting the extremes at opposite ends lets the first vertex set both min and max.
        val min = FloatArray(3) { Float.MAX_VALUE }
        val max = FloatArray(3) { -Float.MAX_VALUE }
        // i % 3 picks the axis, so index 4 is the y of the second vertex.
        positions.forEachIndexed { i, v ->
            min[i % 3] = minOf(min[i % 3], v)
            max[i % 3] = maxOf(max[i % 3], v)
        }
        // The centre is the midpoint and the half-extent is half the span on each axis, so x from
        // -1 to 3 gives centre 1 and half-extent 2.
        return Box(
            (min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2,
            (max[0] - min[0]) / 2, (max[1] - min[1]) / 2, (max[2] - min[2]) / 2,
        )
    }
