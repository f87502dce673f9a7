package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Kept across recompositions, so the same state object stays attached to its view.
 */
@Composable
fun rememberFilamentViewState(): FilamentViewState = remember { FilamentViewState() }
