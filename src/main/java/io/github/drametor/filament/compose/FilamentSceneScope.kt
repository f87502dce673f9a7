package io.github.drametor.filament.compose

/**
 * The scope in which a Filament scene's content is composed: the receiver of [FilamentEffect],
 * the lights and the other scene composables.
 */
interface FilamentSceneScope
