package io.github.drametor.filament.compose.scene.primitives

import io.github.drametor.filament.IndexBuffer
import io.github.drametor.filament.VertexBuffer

/** GPU buffers holding an uploaded mesh. */
class MeshHandles(
    val vertexBuffer: VertexBuffer,
    val indexBuffer: IndexBuffer,
)
