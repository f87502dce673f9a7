package io.github.drametor.filament.compose

import androidx.compose.runtime.DisposableEffectResult

/**
 * [DisposableEffectResult] that does nothing on disposal.
 */
internal class EmptyDisposable : DisposableEffectResult {
    /**
     * Nothing to release, but a result is still required.
     */
    override fun dispose() { }
}
