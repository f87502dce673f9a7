package io.github.drametor.filament.compose.internal

import androidx.compose.runtime.Composable
import io.github.drametor.filament.compose.FrameInfo
import io.github.drametor.filament.compose.OnFrame

/** Runs [onFrame] once a frame while composed, to render. */
@Composable
internal fun FilamentRenderLoop(onFrame: (FrameInfo) -> Unit) = OnFrame(onFrame)
