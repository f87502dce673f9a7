package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.compositionLocalOf

/** The enclosing parent node's entity, or null at the top of the scene. */
internal val LocalParentEntity = compositionLocalOf<InternalFilamentEntity?> { null }

/** Whether every enclosing group is visible; true at the top of the scene. */
internal val LocalGroupVisible = compositionLocalOf { true }
