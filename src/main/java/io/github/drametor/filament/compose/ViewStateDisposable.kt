package io.github.drametor.filament.compose

import androidx.compose.runtime.DisposableEffectResult

/**
 * [DisposableEffectResult] that clears the handles of the [FilamentViewState] on disposal.
 */
internal class ViewStateDisposable(
    private val viewState: FilamentViewState,
) : DisposableEffectResult {
    /**
     * Clears the view and renderer handles so UI stops reading destroyed objects.
     */
    override fun dispose() = viewState.detach()
}
