// Plain stand-in for the Filament renderer: nothing is drawn; the engine only tracks what it made.
package io.github.drametor.filament

/** Creates and destroys the renderer's objects, keeping the ones still live. */
class Engine private constructor(
    /** The shared GL context the engine was made on, or null for a plain engine. */
    val sharedContext: Any?,
) {
    /** The rendering backends; only the default and OpenGL can share a window's context. */
    enum class Backend { DEFAULT, OPENGL, VULKAN }

    private val liveObjects = LinkedHashSet<Any>()

    /** The objects made on this engine and not yet destroyed. */
    val live: Set<Any> get() = liveObjects

    /** False once [destroy] has run. */
    var isValid = true
        private set

    val entityManager = EntityManager()
    val transformManager = TransformManager()
    val lightManager = LightManager()
    val renderableManager = RenderableManager()

    internal fun <T : Any> register(obj: T): T {
        check(isValid) { "The engine has been destroyed" }
        liveObjects += obj
        return obj
    }

    internal fun unregister(obj: Any) {
        check(isValid) { "The engine has been destroyed" }
        check(liveObjects.remove(obj)) { "$obj is not live on this engine" }
    }

    fun createScene(): Scene = register(Scene())
    fun createView(): View = register(View())
    fun createCamera(): Camera = register(Camera())
    fun createRenderer(): Renderer = register(Renderer())

    /** A headless swap chain whose pixels can be read back. */
    fun createSwapChain(width: Int, height: Int): SwapChain = register(SwapChain(width, height, null))

    /** A swap chain on a native window [surface]. */
    fun createSwapChain(surface: Any): SwapChain = register(SwapChain(0, 0, surface))

    fun destroyScene(scene: Scene) = unregister(scene)
    fun destroyView(view: View) = unregister(view)
    fun destroyCamera(camera: Camera) = unregister(camera)
    fun destroyRenderer(renderer: Renderer) = unregister(renderer)
    fun destroySwapChain(swapChain: SwapChain) = unregister(swapChain)
    fun destroyTexture(texture: Texture) = unregister(texture)
    fun destroyRenderTarget(target: RenderTarget) = unregister(target)
    fun destroyColorGrading(grading: ColorGrading) = unregister(grading)
    fun destroyVertexBuffer(buffer: VertexBuffer) = unregister(buffer)
    fun destroyIndexBuffer(buffer: IndexBuffer) = unregister(buffer)

    /** Like the renderer, refuses a material that still has live instances. */
    fun destroyMaterial(material: Material) {
        check(liveObjects.none { it is MaterialInstance && it.material == material }) {
            "$material still has live instances"
        }
        unregister(material)
    }

    /** Refuses an instance that a renderable still draws with. */
    fun destroyMaterialInstance(instance: MaterialInstance) {
        check(!renderableManager.uses(instance)) { "$instance is still used by a renderable" }
        unregister(instance)
    }

    /** Removes the entity's components; the id itself stays with the [EntityManager]. */
    fun destroyEntity(entity: Int) {
        check(isValid) { "The engine has been destroyed" }
        transformManager.destroy(entity)
        lightManager.destroy(entity)
        renderableManager.destroy(entity)
    }

    /** Ends the engine; it refuses every call after this. */
    fun destroy() {
        check(isValid) { "The engine has been destroyed" }
        isValid = false
    }

    companion object {
        /**
         * The backend is ignored in this stub, while Filament picks its driver from it.
         */
        fun create(backend: Backend): Engine = Engine(null)

        /** An engine on a GL context shared with a window. */
        fun create(sharedContext: Any): Engine = Engine(sharedContext)
    }
}
