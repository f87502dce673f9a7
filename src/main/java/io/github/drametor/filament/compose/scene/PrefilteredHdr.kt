package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Texture

/**
 * Pre-filtered IBL cube-map pair: a sky texture and a reflections texture.
 */
internal class PrefilteredHdr(
    val skybox: Texture,
    val reflections: Texture,
)
