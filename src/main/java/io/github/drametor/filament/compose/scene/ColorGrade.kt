package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable

/**
 * Color-grading settings.
 */
@Immutable
data class ColorGrade(
    val exposure: Float = 0f,
    val contrast: Float = 1f,
    val vibrance: Float = 1f,
    val saturation: Float = 1f,
    val whiteBalanceTemperature: Float = 0f,
    val whiteBalanceTint: Float = 0f,
    val toneMapping: ToneMapping = ToneMapping.ACES,
)
