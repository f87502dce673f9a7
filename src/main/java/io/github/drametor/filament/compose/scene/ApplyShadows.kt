/*
 * Builds engine shadow settings from two inputs: a ShadowConfig becomes a new
 * LightManager.ShadowOptions, and a nullable Shadows mode is pushed onto a View. applyTo sets
 * shadowing on or off from nullness and picks the shadow type. For VSM, DPCF and PCSS it then
 * reads the view's current options object, changes it and writes it back.
 */
@file:JvmName("ShadowsKt")

package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.LightManager
import io.github.drametor.filament.View

internal fun ShadowConfig.toShadowOptions(): LightManager.ShadowOptions =
    LightManager.ShadowOptions().also { options ->
        options.setMapSize(mapSize)
        options.setConstantBias(constantBias)
        options.setNormalBias(normalBias)
        options.setShadowFar(shadowFar)
        options.setShadowNearHint(shadowNearHint)
        options.setShadowFarHint(shadowFarHint)
        options.setStable(stable)
        options.setLispsm(lispsm)
        // Clamps the cascade count to 1..4, so 6 becomes 4 and 0 becomes 1.
        options.setShadowCascades(cascades.coerceIn(1, 4))
        if (options.getShadowCascades() > 1) {
            // N cascades need N-1 split positions. If no splits are given, uniform ones are
            // computed, so 4 cascades give a 3-element array. A single cascade sets no splits.
            val splits = cascadeSplits?.toFloatArray()
                ?: FloatArray(options.getShadowCascades() - 1).also {
                    LightManager.ShadowCascades.computeUniformSplits(it, options.getShadowCascades())
                }
            options.setCascadeSplitPositions(splits)
        }
        options.setScreenSpaceContactShadows(contactShadows)
        options.setMaxShadowDistance(contactShadowDistance)
        options.setStepCount(contactShadowSteps)
        options.setShadowBulbRadius(bulbRadius)
        options.setBlurWidth(blurWidth)
        options.setElvsm(elvsm)
        // With no transform, the options keep their default transform.
        transform?.let {
            options.setTransform(floatArrayOf(it.x, it.y, it.z, it.w))
        }
    }

internal fun Shadows?.applyTo(view: View) {
    // Null turns shadowing off and any variant turns it on.
    view.setShadowingEnabled(this != null)
    when (this) {
        null -> Unit
        Shadows.Pcf -> view.setShadowType(View.ShadowType.PCF)
        Shadows.Pcfd -> view.setShadowType(View.ShadowType.PCFd)
        is Shadows.Vsm -> {
            view.setShadowType(View.ShadowType.VSM)
            // Read-modify-write keeps VSM fields not set here at the view's existing values.
            val options = view.getVsmShadowOptions()
            options.setAnisotropy(anisotropy)
            options.setMipmapping(mipmapping)
            options.setMsaaSamples(msaaSamples)
            options.setHighPrecision(highPrecision)
            options.setLightBleedReduction(lightBleedReduction)
            view.setVsmShadowOptions(options)
        }
        is Shadows.Dpcf -> {
            view.setShadowType(View.ShadowType.DPCF)
            view.applySoftShadows(penumbraScale, penumbraRatioScale)
        }
        is Shadows.Pcss -> {
            view.setShadowType(View.ShadowType.PCSS)
            view.applySoftShadows(penumbraScale, penumbraRatioScale)
        }
    }
}

/**
 * Shared by DPCF and PCSS, which carry the same penumbra parameters.
 */
private fun View.applySoftShadows(penumbraScale: Float, penumbraRatioScale: Float) {
    val options = this.getSoftShadowOptions()
    options.setPenumbraScale(penumbraScale)
    options.setPenumbraRatioScale(penumbraRatioScale)
    this.setSoftShadowOptions(options)
}
