package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.ColorGrading
import io.github.drametor.filament.Engine
import io.github.drametor.filament.ToneMapper
import io.github.drametor.filament.View

/** Maps the data-model [ToneMapping] to Filament's `ToneMapper`. */
internal fun ToneMapping.toToneMapper(): ToneMapper = when (this) {
    ToneMapping.Linear -> ToneMapper.Linear()
    ToneMapping.ACES -> ToneMapper.ACES()
    ToneMapping.ACESLegacy -> ToneMapper.ACESLegacy()
    ToneMapping.Filmic -> ToneMapper.Filmic()
    // Each call creates a new ToneMapper, so every applyTo builds fresh mapper and grading
    // objects.
    ToneMapping.PBRNeutral -> ToneMapper.PBRNeutralToneMapper()
    ToneMapping.GT7 -> ToneMapper.GT7ToneMapper()
    ToneMapping.DisplayRange -> ToneMapper.DisplayRange()
    is ToneMapping.Agx -> ToneMapper.Agx(look)
    is ToneMapping.Generic -> ToneMapper.Generic(
        contrast, midGrayIn, midGrayOut, hdrMax,
    )
}

/**
 * Applies [this] post-processing / rendering settings onto the raw Filament [view], and returns the
 * [ColorGrading] assigned to the view, or `null` if none.
 */
internal fun PostProcessing.applyTo(view: View, engine: Engine): ColorGrading? {
    // This runs first and independently, so the per-effect options below are still written even
    // when post-processing is disabled.
    view.setPostProcessingEnabled(enabled)

    // Bloom
    view.bloomOptions = view.bloomOptions.apply {
        // Each options block reads the view's current options, mutates them and assigns them back;
        // when the section is null only isEnabled changes and the other fields keep their earlier
        // values.
        isEnabled = bloom != null
        // Every field is written from the section, so no value from an earlier call is left
        // behind.
        bloom?.let {
            strength = it.strength
            // Only the on/off flag for the threshold is copied from thresholdEnabled.
            threshold = it.thresholdEnabled
            quality = it.quality
            resolution = it.resolution
            levels = it.levels
        }
    }

    // Vignette
    view.vignetteOptions = view.vignetteOptions.apply {
        // A present section means on; a null section only clears the flag.
        isEnabled = vignette != null
        vignette?.let {
            midPoint = it.midPoint
            roundness = it.roundness
            feather = it.feather
            // Vignette color takes four components, so alpha is forced to 1; fog below takes only
            // RGB.
            color = floatArrayOf(it.color.r, it.color.g, it.color.b, 1f)
        }
    }

    // Fog (distance / density / height / heightFalloff / color)
    view.fogOptions = view.fogOptions.apply {
        // A present section means on; a null section only clears the flag.
        isEnabled = fog != null
        fog?.let {
            distance = it.distance
            density = it.density
            height = it.height
            heightFalloff = it.heightFalloff
            color = floatArrayOf(it.color.r, it.color.g, it.color.b)
        }
    }

    // Ambient occlusion (radius / bias / intensity / quality)
    view.ambientOcclusionOptions = view.ambientOcclusionOptions.apply {
        // A present section means on; a null section only clears the flag.
        isEnabled = ambientOcclusion != null
        ambientOcclusion?.let {
            radius = it.radius
            bias = it.bias
            intensity = it.intensity
            quality = it.quality
        }
    }

    // Anti-aliasing: MSAA options, FXAA enable (as mode), TAA options
    view.multiSampleAntiAliasingOptions = view.multiSampleAntiAliasingOptions.apply {
        // A null antiAliasing turns MSAA off, but sampleCount is only written when antiAliasing is
        // present, so the view's previous sample count survives.
        isEnabled = antiAliasing?.msaaEnabled ?: false
        antiAliasing?.let { sampleCount = it.msaaSampleCount }
    }
    // FXAA is the default here: it stays on when antiAliasing is null or fxaaEnabled is null, and
    // only an explicit false selects NONE.
    view.setAntiAliasing(
        if (antiAliasing?.fxaaEnabled == false) View.AntiAliasing.NONE else View.AntiAliasing.FXAA,
    )

    // Temporal AA: only the enabled flag is set; the other fields are left unchanged.
    view.temporalAntiAliasingOptions = view.temporalAntiAliasingOptions.apply {
        // TAA is off whenever antiAliasing is null.
        isEnabled = antiAliasing?.taaEnabled ?: false
    }

    // Screen-space reflections
    view.screenSpaceReflectionsOptions = view.screenSpaceReflectionsOptions.apply {
        // A present section means on; a null section only clears the flag.
        isEnabled = screenSpaceReflections != null
        screenSpaceReflections?.let {
            thickness = it.thickness
            bias = it.bias
            maxDistance = it.maxDistance
        }
    }

    // Depth of field
    view.depthOfFieldOptions = view.depthOfFieldOptions.apply {
        // A present section means on; a null section only clears the flag.
        isEnabled = depthOfField != null
        depthOfField?.let {
            cocScale = it.cocScale
            maxApertureDiameter = it.maxApertureDiameter
            filter = it.filter
            isNativeResolution = it.nativeResolution
        }
    }

    // Dynamic resolution (minScale / maxScale / sharpness / quality / homogeneousScaling)
    view.dynamicResolutionOptions = view.dynamicResolutionOptions.apply {
        // A present section means on; a null section only clears the flag.
        isEnabled = dynamicResolution != null
        dynamicResolution?.let {
            minScale = it.minScale
            maxScale = it.maxScale
            sharpness = it.sharpness
            quality = it.quality
            homogeneousScaling = it.homogeneousScaling
        }
    }

    // Dithering, temporal when not specified
    view.setDithering(dithering?.mode ?: View.Dithering.TEMPORAL)

    // Render quality (hdrColorBuffer, high when not specified)
    view.renderQuality = view.renderQuality.apply { hdrColorBuffer = renderQuality?.hdrColorBuffer ?: View.Quality.HIGH }

    // Color grading -> ColorGrading built from the data model
    val grading = colorGrade?.let {
        // Built only when colorGrade is set; otherwise grading is null and the view ends up with
        // no grading.
        ColorGrading.Builder()
            .exposure(it.exposure)
            .contrast(it.contrast)
            .vibrance(it.vibrance)
            .saturation(it.saturation)
            .whiteBalance(it.whiteBalanceTemperature, it.whiteBalanceTint)
            .toneMapper(it.toneMapping.toToneMapper())
            .build(engine)
    }
    // Passing null detaches any previous grading from the view; the caller receives the new object
    // and owns it, since it was built on the engine here.
    view.setColorGrading(grading)
    // Returned so the caller can destroy it on the engine once the view no longer uses it.
    return grading
}
