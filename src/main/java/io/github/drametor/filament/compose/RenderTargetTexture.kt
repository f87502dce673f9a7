package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import io.github.drametor.filament.RenderTarget
import io.github.drametor.filament.Texture
import io.github.drametor.filament.Viewport
import io.github.drametor.filament.compose.internal.FilamentRenderLoop
import io.github.drametor.filament.compose.scene.CameraState
import io.github.drametor.filament.compose.scene.PostProcessing
import io.github.drametor.filament.compose.scene.applyTo
import io.github.drametor.filament.compose.scene.rememberCameraState

/**
 * Renders a [FilamentScene] into an offscreen texture and returns it.
 *
 * The returned [Texture] is a standard Filament texture that can be bound to
 * materials, displayed on 3D objects in another [FilamentScene], or used anywhere
 * else a Filament texture is accepted. All GPU resources (texture, render target,
 * view, camera, renderer) are owned and released by this composable.
 *
 * A new texture is created when [width] or [height] change.
 *
 * @param scene The Filament scene to render.
 * @param cameraState The offscreen camera's orientation + projection.
 * @param width Render target width in pixels.
 * @param height Render target height in pixels.
 * @param postProcessing Post-processing settings applied to the offscreen view.
 * @return The color texture with [Texture.Usage.SAMPLEABLE], or `null` if the
 *   size is not positive or texture or render target creation fails.
 */
@Composable
fun rememberRenderTargetTexture(
    scene: FilamentScene,
    cameraState: CameraState = rememberCameraState(),
    width: Int = 512,
    height: Int = 512,
    postProcessing: PostProcessing? = PostProcessing(false),
): Texture? {
    val engine = scene.engine

    // This returns before any remember call, so a non-positive size leaves no resources to release
    // and the caller gets null.
    if (width <= 0 || height <= 0) {
        return null
    }

    val colorTexture = remember(engine, width, height) {
        try {
            Texture.Builder()
                .width(width)
                .height(height)
                .levels(1)
                .sampler(Texture.Sampler.SAMPLER_2D)
                .format(Texture.InternalFormat.RGBA8)
                .usage(Texture.Usage.COLOR_ATTACHMENT or Texture.Usage.SAMPLEABLE)
                .build(engine)
        } catch (_: Throwable) {
            null
        }
    } ?: return null

    // A failed depth texture is tolerated. The render target is then built with a color attachment
    // only, so drawing runs without a depth buffer.
    val depthTexture = remember(engine, width, height) {
        try {
            Texture.Builder()
                .width(width)
                .height(height)
                .levels(1)
                .sampler(Texture.Sampler.SAMPLER_2D)
                .format(Texture.InternalFormat.DEPTH24)
                .usage(Texture.Usage.DEPTH_ATTACHMENT)
                .build(engine)
        } catch (_: Throwable) {
            null
        }
    }

    // Keyed on both textures so that a resize, which replaces them, also rebuilds the render
    // target bound to them.
    val renderTarget = remember(engine, colorTexture, depthTexture) {
        try {
            RenderTarget.Builder()
                .texture(RenderTarget.AttachmentPoint.COLOR, colorTexture)
                .apply {
                    if (depthTexture != null) {
                        texture(RenderTarget.AttachmentPoint.DEPTH, depthTexture)
                    }
                }
                .build(engine)
        } catch (_: Throwable) {
            // No disposal effect exists yet to release the textures made for this target.
            engine.destroyTexture(colorTexture)
            depthTexture?.let { engine.destroyTexture(it) }
            null
        }
    } ?: return null

    val offscreenView = remember(engine, width, height) { engine.createView() }
    val offscreenCamera = remember(engine, width, height) { engine.createCamera() }
    val offscreenRenderer = remember(engine, width, height) { engine.createRenderer() }

    DisposableEffect(offscreenView, scene.scene, offscreenCamera, renderTarget, width, height) {
        offscreenView.scene = scene.scene
        offscreenView.camera = offscreenCamera
        offscreenView.viewport = Viewport(0, 0, width, height)
        offscreenView.renderTarget = renderTarget
        onDispose { }
    }

    // Any color grading created for a previous settings object is destroyed when the settings
    // change, so only one stays alive.
    DisposableEffect(offscreenView, postProcessing, engine) {
        val colorGrading = postProcessing?.applyTo(offscreenView, engine)
        onDispose {
            colorGrading?.let { engine.destroyColorGrading(it) }
        }
    }

    // For example, 512 x 256 gives an aspect of 2.0. Height is always positive here, so the
    // division cannot fail.
    val offscreenAspect = width.toDouble() / height.toDouble()
    // The snapshot is read during composition so that camera-state changes trigger recomposition.
    // It is applied in SideEffect, after the composition commits.
    val snapshot = cameraState.snapshot()
    SideEffect {
        cameraState.aspect = offscreenAspect
        snapshot.applyTo(offscreenCamera, offscreenAspect)
    }

    DisposableEffect(cameraState, offscreenCamera) {
        cameraState.attach(offscreenCamera)
        onDispose {
            cameraState.detach(offscreenCamera)
        }
    }

    // Keyed on every resource so that a new texture or render target disposes the whole previous
    // set. The view, camera and renderer are destroyed too, so their remember blocks recreate
    // them with the textures.
    DisposableEffect(
        engine, colorTexture, depthTexture, renderTarget,
        offscreenView, offscreenCamera, offscreenRenderer
    ) {
        onDispose {
            // The renderer and view are destroyed before the render target and textures they
            // reference, and the render target before the textures attached to it.
            engine.destroyRenderer(offscreenRenderer)
            engine.destroyView(offscreenView)
            engine.destroyCamera(offscreenCamera)
            engine.destroyRenderTarget(renderTarget)
            engine.destroyTexture(colorTexture)
            depthTexture?.let { engine.destroyTexture(it) }
        }
    }

    // Renders every frame while this composable is in the composition, keeping the returned
    // texture current.
    FilamentRenderLoop(
        onFrame = {
            offscreenRenderer.renderStandaloneView(offscreenView)
        }
    )

    return colorTexture
}
