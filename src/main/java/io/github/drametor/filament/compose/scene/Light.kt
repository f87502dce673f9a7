package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import io.github.drametor.filament.LightManager
import io.github.drametor.filament.compose.FilamentSceneScope
import io.github.drametor.filament.compose.LocalFilamentEngine
import io.github.drametor.filament.compose.LocalFilamentScene
import io.github.drametor.filament.compose.OnFrame
import io.github.drametor.filament.compose.noFilamentEngine
import io.github.drametor.filament.compose.noFilamentScene
import kotlin.math.sqrt

/**
 * Internal: emit a single light composable for [snapshot]. Changes to the snapshot's type,
 * shadow or castLight rebuild the light on the same entity (the entity is stable for the
 * node's composition lifetime); other snapshot changes are applied at runtime.
 *
 * Also wires:
 *  - **parent transform** — a `LightManager.Light` has no transform of its own, so when it is
 *    nested under a parent node the entity is parented in the
 *    [io.github.drametor.filament.TransformManager] (via the [LocalParentEntity] if present),
 *    positioning it in the parent's coordinate space with no geometry rebuild.
 *  - **[LightSnapshot.followGroupRotation]** — recomputes the world direction each frame from
 *    the nearest parent's world rotation and writes it via `LightManager.setDirection`
 *    (no light rebuild).
 */
@Composable
internal fun FilamentSceneScope.LightNode(snapshot: LightSnapshot) {
    val activeEngine = LocalFilamentEngine.current ?: noFilamentEngine()
    val activeScene = LocalFilamentScene.current ?: noFilamentScene()
    val parent = LocalParentEntity.current

    // Keyed on the engine, so switching engines disposes the old entity's effects and creates a
    // new entity for the new engine.
    val entity: InternalFilamentEntity = remember(activeEngine) {
        activeEngine.entityManager.create()
    }

    // Declared before the other effects so its dispose runs after theirs, because Compose disposes
    // effects in reverse order. The scene, transform and light components are then removed before
    // the entity itself is destroyed.
    DisposableEffect(entity) {
        onDispose { activeEngine.destroyEntity(entity) }
    }

    // Keyed on the scene too, so a light moved to another scene of the same engine goes with it.
    DisposableEffect(entity, activeScene) {
        val tm = activeEngine.transformManager
        // The guard ensures the transform component is only created once, even if the entity
        // already has one.
        if (!tm.hasComponent(entity)) tm.create(entity)
        activeScene.addEntity(entity)
        onDispose {
            activeScene.removeEntity(entity)
            tm.destroy(entity)
        }
    }

    // Only type, shadow and castLight force a rebuild through the builder; every other snapshot
    // field is left to the runtime effect below.
    DisposableEffect(entity, snapshot.type, snapshot.shadow, snapshot.castLight) {
        snapshot.buildInto(activeEngine, entity)
        onDispose { activeEngine.lightManager.destroy(entity) }
    }

    // Keyed on the whole snapshot and declared after the build effect, so on a rebuild the runtime
    // values are applied over the freshly built light in the same pass.
    DisposableEffect(entity, snapshot) {
        snapshot.applyRuntime(activeEngine, entity)
        onDispose {}
    }

    // Nest the light under the parent entity in the TransformManager. Keyed on the scene as well,
    // because a scene change recreates the transform component above, and the link with it.
    DisposableEffect(entity, parent, activeScene) {
        val tm = activeEngine.transformManager
        if (parent != null) {
            tm.setParent(tm.getInstance(entity), tm.getInstance(parent))
        }
        // Unlinked when the parent changes, so a light that loses its parent stops moving with it.
        onDispose { if (parent != null) tm.setParent(tm.getInstance(entity), 0) }
    }

    // Follow the group's rotation: re-orient the light each frame from the
    // parent's world-rotation columns. Reads + writes go through the TransformManager /
    // LightManager instances — no geometry or light rebuild.
    val world = remember { FloatArray(16) }
    OnFrame {
        // Checked every frame, so toggling followGroupRotation or losing the parent stops
        // re-orienting without a rebuild.
        if (!snapshot.followGroupRotation || parent == null) return@OnFrame
        val tm = activeEngine.transformManager
        // The parent may not have a transform component yet; the frame is skipped rather than
        // querying a missing instance.
        if (!tm.hasComponent(parent)) return@OnFrame
        // Only the upper 3x3 of the column-major matrix is read (indices 0-2, 4-6, 8-10), so the
        // parent's translation in 12-14 never affects the direction.
        tm.getWorldTransform(tm.getInstance(parent), world) // column-major
        val d = snapshot.direction
        // world-rotation · direction
        val wx = world[0] * d.x + world[4] * d.y + world[8] * d.z
        val wy = world[1] * d.x + world[5] * d.y + world[9] * d.z
        val wz = world[2] * d.x + world[6] * d.y + world[10] * d.z
        // Normalizing cancels any parent scale: with d = (0, -1, 0) and a uniform parent scale of
        // 2, w = (0, -2, 0), len = 2, and the light gets (0, -1, 0).
        val len = sqrt(wx * wx + wy * wy + wz * wz)
        // A zero direction or a degenerate parent matrix gives len 0; the write is skipped and the
        // light keeps its previous direction instead of dividing by zero.
        if (len > 0f) {
            val lm = activeEngine.lightManager
            lm.setDirection(lm.getInstance(entity), wx / len, wy / len, wz / len)
        }
    }
}

/**
 * A directional light (sunlight-style, parallel rays). Points roughly downward by default.
 *
 * Nested under a parent node, it is positioned in that parent's coordinate space; with
 * [followGroupRotation] (default `true`) its [direction] follows the parent's rotation each frame.
 *
 * @param direction Light travel direction in world space (unit vector). Defaults to a
 *   slightly-tilted downward sun. When [followGroupRotation] is active and there is a parent,
 *   it is rotated by the parent's world rotation each frame.
 * @param color Linear RGB. Default: white.
 * @param intensity Light intensity. Default: a luminous power of 100 000.
 * @param shadow If non-null, light casts shadows with these settings.
 * @param castLight If false, the light contributes no direct illumination. Default `true`.
 * @param lightChannels The light channels this light illuminates. Default `{0}`.
 * @param followGroupRotation If true, the light re-orients with the nearest parent's rotation
 *   each frame. Default `true`.
 */
@Composable
public fun FilamentSceneScope.DirectionalLight(
    direction: Direction = Direction(0.3f, -1f, -0.5f),
    color: LinearColor? = LinearColor(1f, 1f, 1f),
    intensity: LightIntensity? = LightIntensity.LuminousPower(100_000f),
    shadow: ShadowConfig? = null,
    castLight: Boolean = true,
    lightChannels: Set<Int>? = setOf(0),
    followGroupRotation: Boolean = true,
) {
    // Position, falloff and cone are fixed here because this function takes no parameters for
    // them.
    LightNode(
        LightSnapshot(
            type = LightManager.Type.DIRECTIONAL,
            direction = direction,
            position = Position(0f),
            color = color,
            intensity = intensity,
            shadow = shadow,
            castLight = castLight,
            falloff = 10f,
            cone = SpotCone(),
            sun = SunParams(),
            lightChannels = lightChannels,
            followGroupRotation = followGroupRotation,
        ),
    )
}

/**
 * A sun light: a directional light with a sun disk.
 *
 * @see DirectionalLight for parameters; [sun] holds the sun-disk parameters.
 */
@Composable
public fun FilamentSceneScope.SunLight(
    direction: Direction = Direction(0.3f, -1f, -0.5f),
    color: LinearColor? = LinearColor(1f, 1f, 1f),
    intensity: LightIntensity? = LightIntensity.LuminousPower(100_000f),
    sun: SunParams? = SunParams(),
    shadow: ShadowConfig? = null,
    castLight: Boolean = true,
    lightChannels: Set<Int>? = setOf(0),
    followGroupRotation: Boolean = true,
) {
    // Same fixed position, falloff and cone as DirectionalLight; only the sun parameters come from
    // the caller.
    LightNode(
        LightSnapshot(
            type = LightManager.Type.SUN,
            direction = direction,
            position = Position(0f),
            color = color,
            intensity = intensity,
            shadow = shadow,
            castLight = castLight,
            falloff = 10f,
            cone = SpotCone(),
            sun = sun,
            lightChannels = lightChannels,
            followGroupRotation = followGroupRotation,
        ),
    )
}

/**
 * A point light (omnidirectional). Falls off with inverse-square-law.
 *
 * @param position World-space position. Default `(0, 2, 0)`.
 * @param falloff Distance at which the light's contribution is cut off. Default 10 m.
 * @param castLight If false, the light contributes no direct illumination. Default `true`.
 * @param lightChannels The light channels this light illuminates. See [DirectionalLight].
 */
@Composable
public fun FilamentSceneScope.PointLight(
    position: Position? = Position(0f, 2f, 0f),
    color: LinearColor? = LinearColor(1f, 1f, 1f),
    intensity: LightIntensity? = LightIntensity.LuminousPower(100_000f),
    falloff: Float = 10f,
    castLight: Boolean = true,
    lightChannels: Set<Int>? = setOf(0),
) {
    // A point light takes no shadow or cone settings; it passes null and a default cone, and its
    // direction is fixed pointing down.
    LightNode(
        LightSnapshot(
            type = LightManager.Type.POINT,
            direction = Direction(0f, -1f, 0f),
            position = position,
            color = color,
            intensity = intensity,
            shadow = null,
            castLight = castLight,
            falloff = falloff,
            cone = SpotCone(),
            sun = SunParams(),
            lightChannels = lightChannels,
        ),
    )
}

/**
 * A spot light (cone of light with a soft edge).
 *
 * Nested under a parent node, it is positioned in that parent's coordinate space
 * and, with [followGroupRotation] (default `true`), its [direction] follows the parent.
 *
 * @param direction Light travel direction. Default `(0, -1, 0)` (pointing down). When
 *   [followGroupRotation] is active and there is a parent, it is rotated by the parent's
 *   world rotation each frame.
 * @param cone Inner and outer cone angles.
 * @param shadow If non-null, light casts shadows with these settings.
 * @param castLight If false, the light contributes no direct illumination. Default `true`.
 * @param lightChannels The light channels this light illuminates. See [DirectionalLight].
 * @param followGroupRotation If true, the light re-orients with the nearest parent's rotation
 *   each frame. Default `true`.
 */
@Composable
public fun FilamentSceneScope.SpotLight(
    position: Position? = Position(0f, 2f, 0f),
    direction: Direction = Direction(0f, -1f, 0f),
    color: LinearColor? = LinearColor(1f, 1f, 1f),
    intensity: LightIntensity? = LightIntensity.LuminousPower(100_000f),
    falloff: Float = 10f,
    cone: SpotCone? = SpotCone(),
    shadow: ShadowConfig? = null,
    castLight: Boolean = true,
    lightChannels: Set<Int>? = setOf(0),
    followGroupRotation: Boolean = true,
) {
    LightNode(
        LightSnapshot(
            type = LightManager.Type.SPOT,
            direction = direction,
            position = position,
            color = color,
            intensity = intensity,
            shadow = shadow,
            castLight = castLight,
            falloff = falloff,
            cone = cone,
            sun = SunParams(),
            lightChannels = lightChannels,
            followGroupRotation = followGroupRotation,
        ),
    )
}

/**
 * A focused spot light.
 *
 * @see SpotLight for parameters.
 */
@Composable
public fun FilamentSceneScope.FocusedSpotLight(
    position: Position? = Position(0f, 2f, 0f),
    direction: Direction = Direction(0f, -1f, 0f),
    color: LinearColor? = LinearColor(1f, 1f, 1f),
    intensity: LightIntensity? = LightIntensity.LuminousPower(100_000f),
    falloff: Float = 10f,
    cone: SpotCone? = SpotCone(),
    shadow: ShadowConfig? = null,
    castLight: Boolean = true,
    lightChannels: Set<Int>? = setOf(0),
    followGroupRotation: Boolean = true,
) {
    LightNode(
        LightSnapshot(
            type = LightManager.Type.FOCUSED_SPOT,
            direction = direction,
            position = position,
            color = color,
            intensity = intensity,
            shadow = shadow,
            castLight = castLight,
            falloff = falloff,
            cone = cone,
            sun = SunParams(),
            lightChannels = lightChannels,
            followGroupRotation = followGroupRotation,
        ),
    )
}

/**
 * The escape hatch. Declare a Filament light whose entire configuration lives inside [configure]
 * (a [LightManager.Builder] scope), emitted as a Compose scene-graph node whose lifetime is
 * scoped to composition.
 *
 * The node creates its light entity, adds it to the scene, parents it under the enclosing node
 * if any, and destroys it on leave, so a light that leaves composition no longer shines on the
 * scene.
 *
 * @param type The Filament [LightManager.Type] for the light.
 * @param keys Extra keys; when any of them changes, the light is rebuilt.
 * @param configure Invoked on a fresh [LightManager.Builder] whenever the light is (re)built.
 */
@Composable
public fun FilamentSceneScope.Light(
    type: LightManager.Type,
    vararg keys: Any?,
    configure: LightManager.Builder.() -> Unit,
) {
    val activeEngine = LocalFilamentEngine.current ?: noFilamentEngine()
    val activeScene = LocalFilamentScene.current ?: noFilamentScene()
    val parent = LocalParentEntity.current

    val entity: InternalFilamentEntity = remember(activeEngine) {
        activeEngine.entityManager.create()
    }

    // Declared first so the entity is destroyed only after the light and scene cleanups below have
    // run.
    DisposableEffect(entity) {
        onDispose { activeEngine.destroyEntity(entity) }
    }

    // Add the light to the scene on entry; remove it on leave, or when it moves to another scene.
    DisposableEffect(entity, activeScene) {
        // The light must be in the scene to shine; on leave it is removed before the entity is
        // destroyed.
        activeScene.addEntity(entity)
        onDispose { activeScene.removeEntity(entity) }
    }

    // The configure lambda is not a key: a new lambda alone does not rebuild the light. Only a
    // change in type or in one of keys does.
    DisposableEffect(entity, type, *keys) {
        LightManager.Builder(type).apply(configure).build(activeEngine, entity)
        onDispose { activeEngine.lightManager.destroy(entity) }
    }

    // Nest the light under the parent entity in the TransformManager.
    DisposableEffect(entity, parent) {
        val tm = activeEngine.transformManager
        if (parent != null) {
            // Here a transform component is only created when there is a parent to nest under;
            // without one the light entity gets none.
            if (!tm.hasComponent(entity)) tm.create(entity)
            tm.setParent(tm.getInstance(entity), tm.getInstance(parent))
        }
        // Unlinked when the parent changes, so a light that loses its parent stops moving with it.
        onDispose { if (parent != null) tm.setParent(tm.getInstance(entity), 0) }
    }
}
