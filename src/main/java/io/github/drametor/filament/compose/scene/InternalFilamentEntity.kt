package io.github.drametor.filament.compose.scene

/** A Filament entity id. */
internal typealias InternalFilamentEntity = Int
