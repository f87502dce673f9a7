package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Renderer
import io.github.drametor.filament.Viewport
import io.github.drametor.filament.compose.internal.FilamentRenderLoop
import io.github.drametor.filament.compose.internal.NucleusGl
import io.github.drametor.filament.compose.scene.CameraState
import io.github.drametor.filament.compose.scene.PostProcessing
import io.github.drametor.filament.compose.scene.Shadows
import io.github.drametor.filament.compose.scene.applyTo
import io.github.drametor.filament.compose.scene.rememberCameraState
import java.nio.ByteBuffer
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

/**
 * Shows a Filament scene on screen: composes [content] into a scene on [engine] and renders it
 * every frame through a camera that follows [cameraState]. It fills the space it is given.
 *
 * All the objects it makes on the engine (scene, renderer, view, camera, swap chain) are
 * destroyed when it leaves the composition.
 *
 * @param cameraController moves the camera from the view's input, if given.
 * @param viewState receives the live view and renderer, for picking.
 * @param postProcessing the view's post-processing; `null` leaves the view's settings alone.
 * @param shadows the view's shadow filtering; `null` turns shadowing off.
 */
@Composable
fun FilamentView(
    modifier: Modifier = Modifier,
    engine: Engine = rememberFilamentEngine(),
    cameraState: CameraState = rememberCameraState(),
    cameraController: CameraController? = null,
    viewState: FilamentViewState = rememberFilamentViewState(),
    postProcessing: PostProcessing? = PostProcessing(),
    shadows: Shadows? = null,
    content: @Composable FilamentSceneScope.() -> Unit,
) {
    val scene = rememberFilamentScene(engine, content)
    // Renderer, view and camera are keyed on the engine; a new engine makes a new set, and the
    // effect below destroys the old one.
    val renderer = remember(engine) { engine.createRenderer() }
    val view = remember(engine) { engine.createView() }
    val camera = remember(engine) { engine.createCamera() }

    // Keyed on all four, so replacing any of them destroys the previous set on the engine that
    // made it.
    DisposableEffect(engine, renderer, view, camera) {
        RenderingResourcesDisposable(engine, renderer, view, camera)
    }
    DisposableEffect(view, scene, camera) {
        view.scene = scene.scene
        view.camera = camera
        EmptyDisposable()
    }
    DisposableEffect(viewState, view, renderer) {
        // Detached by the disposable, so the view state never keeps a view or renderer that has
        // been destroyed.
        viewState.attach(view, renderer)
        ViewStateDisposable(viewState)
    }
    DisposableEffect(cameraState, camera) {
        // Attaching registers the camera with the state, so controller moves can be applied to it
        // at once.
        cameraState.attach(camera)
        CameraStateDisposable(cameraState, camera)
    }
    // A new settings object destroys the grading made for the previous one.
    DisposableEffect(view, postProcessing, engine) {
        // The grading returned here is owned by this effect and destroyed on the engine when a key
        // changes or the view leaves.
        ColorGradingDisposable(postProcessing?.applyTo(view, engine), engine)
    }
    DisposableEffect(view, shadows) {
        shadows.applyTo(view)
        EmptyDisposable()
    }

    // Zero until the first layout pass reports a size.
    var size by remember { mutableStateOf(IntSize.Zero) }
    DisposableEffect(view, size, cameraController) {
        // Before layout this is a zero-sized viewport.
        view.viewport = Viewport(0, 0, size.width, size.height)
        // Until the view is laid out it has no height, and the aspect stays as it was.
        if (size.height > 0) cameraState.aspect = size.width.toDouble() / size.height
        cameraController?.setViewport(size.width, size.height)
        onDispose { }
    }

    // Read in composition, so a change of the camera state recomposes; applied once committed.
    val snapshot = cameraState.snapshot()
    SideEffect {
        snapshot.applyTo(camera, cameraState.aspect)
    }

    // On a Nucleus window the frames go straight to the window; otherwise they are read back.
    val host = NucleusGl.hostOf(engine)
    val swapChain = if (host != null) {
        // Drawing onto the window's surface, the swap chain does not depend on the view size.
        remember(engine, host) { engine.createSwapChain(host.window.surface) }
    } else {
        // An off-screen swap chain matches the view size, so every resize makes a new one.
        remember(engine, size) { engine.createSwapChain(size.width, size.height) }
    }
    // Keyed on the swap chain, so the one a resize replaces is destroyed.
    DisposableEffect(engine, swapChain) {
        onDispose { engine.destroySwapChain(swapChain) }
    }

    if (cameraController is FlightCameraController) {
        // Focus is requested at once so the flight keys work without a click first.
        LaunchedEffect(cameraController) { cameraController.focusRequester.requestFocus() }
    }

    var frameImage by remember { mutableStateOf<ImageBitmap?>(null) }
    // The flight pose is advanced before the frame begins, so this frame renders the moved camera.
    FilamentRenderLoop { frame ->
        (cameraController as? FlightCameraController)?.update(frame.deltaSeconds)
        // When beginFrame returns false the frame is skipped entirely: nothing is rendered, read
        // back or ended.
        if (renderer.beginFrame(swapChain, frame.frameTimeNanos)) {
            renderer.render(view)
            // Reading back needs a non-zero size; it happens between render and endFrame.
            if (host == null && size.width > 0 && size.height > 0) frameImage = renderer.readBack(size)
            renderer.endFrame()
        }
    }

    Layout(
        modifier = modifier
            .onSizeChanged { size = it }
            .cameraControllerInput(cameraController)
            // The renderer's rows run bottom-up, so the image is drawn flipped.
            .drawBehind { frameImage?.let { scale(1f, -1f) { drawImage(it) } } },
        measurePolicy = { _, constraints -> layout(constraints.maxWidth, constraints.maxHeight) {} },
    )
}

/** Reads the rendered frame of [size] back into an image. */
private fun Renderer.readBack(size: IntSize): ImageBitmap {
    // Four bytes a pixel for RGBA_8888: an 800x600 view takes 1,920,000 bytes.
    val pixels = ByteBuffer.allocate(size.width * size.height * 4)
    readPixels(0, 0, size.width, size.height, pixels)
    val info = ImageInfo(size.width, size.height, ColorType.RGBA_8888, ColorAlphaType.UNPREMUL)
    // The row stride is width times four bytes, with no padding.
    return Image.makeRaster(info, pixels.array(), size.width * 4).toComposeImageBitmap()
}
