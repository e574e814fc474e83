/*
 * Shows an interactive 3D view of a region captured around the player. doCapture takes a
 * MapSnapshot from the level, and MapMesher turns it into vertices on a worker thread. The result
 * is uploaded into one VertexBuffer, which each frame draws inside a scissored viewport. Each
 * render call first runs pumpAsyncWork to collect a finished build and fire a delayed recapture,
 * then draws the mesh, the marker boxes, the translucent overlays and finally the HUD. Orbit, pan,
 * zoom, projection and entity toggles change only render-time fields, while slice, radius and grid
 * changes schedule a recapture that leads to a rebuild.
 */
package com.melvanor.client;

import com.melvanor.MelvanorConfig;
import com.melvanor.client.map.MapMesher;
import com.melvanor.client.map.MapSnapshot;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * The 3D map viewer. Renders the mesh built by {@link MapMesher} through its own perspective (or orthographic) orbit
 * camera into a scissored region of the GUI, with player labels and a readout HUD on top. Drag to orbit,
 * shift/right/middle-drag to pan, scroll to zoom.
 *
 * <p>Meshing runs on a background worker so the render thread never stalls on it; the finished vertex buffer is
 * uploaded on the main thread and a new build only starts once the previous one is back.
 */
public final class MelvanorScreen extends Screen {
    /**
     * Vertical field of view shared by the perspective matrix, the camera distance in the render
     * method and the picking ray, so all three agree on how much a pixel covers.
     */
    private static final float FOV_DEG = 40f;

    /**
     * A player name already projected to GUI pixels during the 3D pass; drawHud draws it later,
     * after the viewport and depth state are restored.
     */
    private record Label(int x, int y, String text) {
    }

    // ---- state ------------------------------------------------------------

    private boolean initialized;
    /**
     * Latest captured region, replaced by doCapture and read by rendering, picking and the HUD;
     * every map-relative value (originX, offX, top, baseY) comes from it, so while it is null
     * nothing is drawn or picked.
     */
    private MapSnapshot snapshot;
    // Async rebuild plumbing: a reusable builder for the worker, its GPU mirror, and an in-flight build future.
    private BufferBuilder meshBuilder;
    /**
     * GPU copy of the last non-empty build, created on the first upload and closed when the screen
     * is removed.
     */
    private VertexBuffer vbo;
    /**
     * False before the first upload and after an empty build; this hides the old vbo contents
     * without freeing them.
     */
    private boolean hasMesh;
    /**
     * Non-null from the start of a worker build until pumpAsyncWork collects it; while set,
     * startBuild only queues and due recaptures wait.
     */
    private CompletableFuture<BufferBuilder.RenderedBuffer> buildFuture;
    private boolean rebuildQueued;     // something changed while a build was running -> rebuild again after
    private boolean recapturePending;  // a snapshot capture is scheduled for recaptureAtMs
    /**
     * Deadline on the same millisecond clock read in scheduleRecapture; pumpAsyncWork captures
     * once this time has passed.
     */
    private long recaptureAtMs;

    // orbit camera
    private float yaw = 45f;   // degrees
    /**
     * Dragging keeps pitch within [15, 90]; yaw has no bound.
     */
    private float pitch = 55f; // degrees, 0 = eye level, 90 = straight down
    /**
     * In orthographic mode this is the visible height in blocks; in perspective it sets the camera
     * distance. Scrolling keeps it in [12, 5000].
     */
    private float span = 200f; // visible world span in blocks
    /**
     * Orbit centre in map-local coordinates, the same space as the mesh; panning keeps x and z
     * within 0.75 of the map size from the origin.
     */
    private float focusX;
    private float focusY;
    private float focusZ;
    private boolean orthographic;

    // toggles / slider values
    private boolean showEntities;
    /**
     * Passed into MapSnapshot.capture, so changing it needs a recapture, unlike the projection and
     * entity toggles.
     */
    private boolean grid;
    private int radiusChunks = 8;
    /**
     * Cutaway height; worldMaxY is the no-cutaway value. Every writer keeps it within [worldMinY +
     * 1, worldMaxY].
     */
    private int sliceY;
    private int worldMinY;
    private int worldMaxY;

    // interaction
    private boolean hoverValid;
    /**
     * Indices into the snapshot's n by n top array, not world coordinates; world x is minBlockX +
     * hoverGX.
     */
    private int hoverGX; // grid x
    private int hoverGZ; // grid z
    /**
     * Y of the top solid block in the hovered column; the position just above it is hoverTopY + 1.
     */
    private int hoverTopY;
    /**
     * True only when a press landed inside the viewport and no widget took it, so the drag and
     * release that follow act on the map.
     */
    private boolean pressOnMap;
    /**
     * Sum of |dx| + |dy| since the press; a release below 4 counts as a click rather than a drag.
     */
    private double pressDrag;

    // feedback
    private String copiedText = "";
    /**
     * The copied-coordinates flash stays visible until this time, 1800 ms after a copy.
     */
    private long copiedUntilMs;

    // layout
    private Button gridBtn;
    private Button projBtn;
    private Button entBtn;
    private SliceSlider sliceSlider;
    /**
     * Viewport bounds, recomputed at the start of each render; input handlers and project read the
     * values from the last frame.
     */
    private int vpX0;
    private int vpY0;
    private int vpX1;
    private int vpY1;

    public MelvanorScreen() {
        super(Component.m_237115_("melvanor.title"));
    }

    // ---- lifecycle --------------------------------------------------------

    @Override
    protected void m_7856_() {
        Minecraft mc = this.f_96541_;
        // Level-dependent defaults are read once per screen instance; the widget code below runs
        // on every call and creates the column again.
        if (!this.initialized && mc != null && mc.f_91073_ != null && mc.f_91074_ != null) {
            this.worldMinY = mc.f_91073_.m_141937_();
            this.worldMaxY = mc.f_91073_.m_151558_();
            this.orthographic = MelvanorConfig.ORTHOGRAPHIC.get();
            this.showEntities = MelvanorConfig.SHOW_ENTITIES.get();
            this.grid = MelvanorConfig.CHUNK_GRID.get();
            // Default radius: the configured value, or (auto) the render distance capped at 12 chunks. Clamped to [4, max].
            int cfgDef = MelvanorConfig.DEFAULT_RADIUS.get();
            int auto = Math.min(mc.f_91066_.m_193772_(), 12);
            // Worked example: DEFAULT_RADIUS 0 and a value of 16 from the options call give auto =
            // 12, which MAX_RADIUS 10 clamps to 10; a configured 2 is raised to 4.
            this.radiusChunks = Mth.m_14045_(cfgDef > 0 ? cfgDef : auto, 4, MelvanorConfig.MAX_RADIUS.get());
            // When the dimension-type flag read here is set, the cutaway starts 8 blocks above the
            // player's block Y; otherwise it starts at worldMaxY, meaning no cutaway. The clamp
            // below puts it in the slider's range.
            this.sliceY = mc.f_91073_.m_6042_().f_63856_() ? mc.f_91074_.m_20183_().m_123342_() + 8 : this.worldMaxY;
            this.sliceY = Mth.m_14045_(this.sliceY, this.worldMinY + 1, this.worldMaxY);
            // The first capture also resets the camera so it frames the new snapshot; initialized
            // is set only after this, so a failed early call retries next time.
            doCapture(true);
            this.initialized = true;
        }

        // Widgets stack in a 150-pixel-wide column 8 pixels from the f_96543_ edge, 22 apart (20
        // tall plus a 2-pixel gap); the render method leaves 166 pixels beside the viewport for
        // it.
        int w = 150;
        int x = this.f_96543_ - w - 8;
        int y = 8;
        this.m_142416_(Button.m_253074_(Component.m_237115_("melvanor.button.refresh"), b -> refresh())
                .m_252987_(x, y, w, 20).m_253136_());
        y += 22;
        // References to the toggle buttons are kept so toggleGrid, toggleProjection and
        // toggleEntities can relabel them.
        this.gridBtn = this.m_142416_(Button.m_253074_(gridLabel(), b -> toggleGrid())
                .m_252987_(x, y, w, 20).m_253136_());
        y += 22;
        this.projBtn = this.m_142416_(Button.m_253074_(projLabel(), b -> toggleProjection())
                .m_252987_(x, y, w, 20).m_253136_());
        y += 22;
        this.entBtn = this.m_142416_(Button.m_253074_(entLabel(), b -> toggleEntities())
                .m_252987_(x, y, w, 20).m_253136_());
        y += 22;
        // Kept so nudgeSlice can move the handle when arrow keys change sliceY.
        this.sliceSlider = this.m_142416_(new SliceSlider(x, y, w, 20));
        y += 22;
        this.m_142416_(new RadiusSlider(x, y, w, 20));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void refresh() {
        scheduleRecapture(0);
    }

    /**
     * Only records a deadline; pumpAsyncWork performs the capture once the time has passed and no
     * build is running. A later call overwrites the deadline, so a burst of slider or key changes
     * ends in one capture after the last one.
     */
    private void scheduleRecapture(int delayMs) {
        this.recapturePending = true;
        this.recaptureAtMs = Util.m_137550_() + delayMs;
    }

    /** Snapshot the world near the player, then start a mesh build for it. */
    private void doCapture(boolean resetCam) {
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null) return;
        // The snapshot is replaced before startBuild reads it; if a build is already running the
        // request is only queued, and the queued rebuild picks up this newer snapshot.
        this.snapshot = MapSnapshot.capture(mc.f_91073_, mc.f_91074_.m_20183_(), this.radiusChunks, this.sliceY, this.grid);
        if (resetCam) resetCamera();
        startBuild();
    }

    private void resetCamera() {
        this.yaw = 45f;
        this.pitch = 55f;
        if (this.snapshot != null) {
            // Worked example: sizeBlocks 272 gives span 312.8, a 15% margin around the map. Focus
            // x and z are 0 because map coordinates are relative to the origin.
            this.span = this.snapshot.sizeBlocks * 1.15f;
            this.focusX = 0f;
            this.focusY = this.snapshot.centerTopY;
            this.focusZ = 0f;
        }
    }

    /** Kick off an off-thread mesh build for the current snapshot (or queue one if a build is already running). */
    private void startBuild() {
        if (this.snapshot == null) return;
        // A running build holds meshBuilder, so instead of starting a second one the request is
        // remembered; pumpAsyncWork starts it after collecting the current result.
        if (this.buildFuture != null) {
            this.rebuildQueued = true;
            return;
        }
        // One builder with an initial size of 4 << 20 (4,194,304) is created on first use and
        // reused; reuse depends on startBuild refusing to start while buildFuture is set.
        if (this.meshBuilder == null) this.meshBuilder = new BufferBuilder(4 << 20);
        BufferBuilder builder = this.meshBuilder;
        // Local copies pin the builder and snapshot for the worker, so later changes to the fields
        // on the render thread do not reach a build in progress.
        MapSnapshot snap = this.snapshot;
        // Runs on the executor from Util.m_183991_(); a throw from MapMesher.build is caught and
        // returned as null, so the future completes normally.
        this.buildFuture = CompletableFuture.supplyAsync(() -> {
            try {
                return MapMesher.build(builder, snap);
            } catch (Throwable t) {
                // Build failed — reset the builder so it can be reused.
                builder.m_85730_();
                return null;
            }
        }, Util.m_183991_());
    }

    /** Per-frame async machinery: swap in a finished build (GPU upload is the only render-thread cost), or fire a due capture. */
    private void pumpAsyncWork() {
        // Collection waits for isDone, so the join below returns at once instead of blocking the
        // render thread.
        if (this.buildFuture != null && this.buildFuture.isDone()) {
            BufferBuilder.RenderedBuffer rendered = null;
            try {
                // Because the worker catches its own failures, a failed build normally arrives as
                // null; either way the previous vbo contents stay.
                rendered = this.buildFuture.join();
            } catch (Throwable ignored) {
                // worker build failed — keep the previous mesh
            }
            // Cleared before any further step so that a queued rebuild or a due recapture can
            // start within this same call.
            this.buildFuture = null;
            if (rendered != null) {
                // The upload happens here on the render thread, bound before and unbound after;
                // the vbo is created on the first non-empty result.
                if (rendered.m_231198_().f_85734_() > 0) {
                    if (this.vbo == null) this.vbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
                    this.vbo.m_85921_();
                    this.vbo.m_231221_(rendered);
                    VertexBuffer.m_85931_();
                    this.hasMesh = true;
                } else {
                    rendered.m_231200_(); // empty snapshot -> nothing to draw
                    this.hasMesh = false;
                }
            }
            // A request made during the build is served now, using whatever snapshot is current at
            // this point.
            if (this.rebuildQueued) {
                this.rebuildQueued = false;
                startBuild();
            }
        }
        // A due recapture waits while a build runs, so a capture never starts a build alongside
        // another. Because this check comes after collection, one call can both collect a result
        // and fire a capture.
        if (this.recapturePending && Util.m_137550_() >= this.recaptureAtMs && this.buildFuture == null) {
            this.recapturePending = false;
            doCapture(false);
        }
    }

    @Override
    public void m_7861_() {
        // Closing frees the GPU storage; clearing hasMesh keeps any later draw away from it.
        if (this.vbo != null) {
            this.vbo.close();
            this.vbo = null;
        }
        this.hasMesh = false;
        // With buildFuture dropped, pumpAsyncWork will never upload this result, so the
        // whenComplete callback is the only place left that releases it.
        if (this.buildFuture != null) {
            // A build may still be running on a worker — release its buffer once it completes.
            this.buildFuture.whenComplete((r, t) -> {
                if (r != null) r.m_231200_();
            });
            this.buildFuture = null;
        }
        super.m_7861_();
    }

    // ---- rendering --------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        pumpAsyncWork(); // collect a finished mesh build / fire a due capture, each frame

        // Background, then the map viewport to the left of the button column.
        this.m_280039_(g);

        // The viewport runs from (8, 24) to 166 pixels short of f_96543_ and 30 short of f_96544_,
        // never smaller than 64 by 64; e.g. 854 by 480 gives x 8 to 688 and y 24 to 450.
        this.vpX0 = 8;
        this.vpY0 = 24;
        this.vpX1 = Math.max(this.vpX0 + 64, this.f_96543_ - 166);
        this.vpY1 = Math.max(this.vpY0 + 64, this.f_96544_ - 30);
        g.m_280509_(this.vpX0, this.vpY0, this.vpX1, this.vpY1, 0xFF0B0B10);

        List<Label> labels = new ArrayList<>();
        if (this.snapshot != null) {
            float vw = this.vpX1 - this.vpX0;
            float vh = this.vpY1 - this.vpY0;
            float aspect = vw / vh;
            float pitchRad = (float) Math.toRadians(this.pitch);
            float yawRad = (float) Math.toRadians(this.yaw);
            // Camera distance at which span fills the vertical field of view: span 200 gives 100 /
            // tan(20°) ≈ 274.7. The orthographic matrix does not use it.
            float dist = (float) ((this.span * 0.5) / Math.tan(Math.toRadians(FOV_DEG * 0.5)));

            Matrix4f proj;
            if (this.orthographic) {
                // The orthographic box is span tall and span times aspect wide, centred on the
                // view axis, with a ±4000 depth range so the whole map fits without pulling the
                // camera back.
                proj = new Matrix4f().setOrtho(-this.span * aspect / 2f, this.span * aspect / 2f,
                        -this.span / 2f, this.span / 2f, -4000f, 4000f);
            } else {
                // Near and far planes follow dist: near is dist - 1500 but at least 0.5, and far
                // is dist + 2500, which bounds the depth range the z-buffer covers.
                proj = new Matrix4f().setPerspective((float) Math.toRadians(FOV_DEG), aspect,
                        Math.max(0.5f, dist - 1500f), dist + 2500f);
            }

            // View is rotateX(pitch) then rotateY(yaw) then translate(-focus), preceded in
            // perspective by a pull-back of dist. computeHover builds the same basis by hand, so
            // the two must change together.
            Matrix4f view = new Matrix4f();
            if (!this.orthographic) {
                view.translate(0, 0, -dist);
            }
            view.rotateX(pitchRad).rotateY(yawRad).translate(-this.focusX, -this.focusY, -this.focusZ);
            // The combined matrix is used only by project to place labels; the mesh draw receives
            // view and proj separately.
            Matrix4f mvp = new Matrix4f(proj).mul(view);

            // Picking runs before any GL state changes and uses the same angles, aspect and
            // distance as the matrices above.
            computeHover(mouseX, mouseY, aspect, yawRad, pitchRad, dist);

            // Scissor (GUI pixels -> framebuffer pixels) and own viewport.
            Window win = this.f_96541_.m_91268_();
            // Converts GUI pixels to framebuffer pixels. GL viewports count y from the bottom,
            // hence fbH - vpY1 * gs: with gs 2, vpY1 450 and fbH 960 the viewport starts at y 60.
            double gs = win.m_85449_();
            int fbW = win.m_85441_();
            int fbH = win.m_85442_();
            RenderSystem.viewport((int) (this.vpX0 * gs), fbH - (int) (this.vpY1 * gs),
                    (int) (vw * gs), (int) (vh * gs));
            g.m_280588_(this.vpX0, this.vpY0, this.vpX1, this.vpY1);

            // The GUI projection is saved here and restored after pass 3; the model-view stack is
            // likewise replaced by view only between this call and the matching one after pass 3,
            // so later GUI drawing keeps its own matrices.
            Matrix4f savedProj = new Matrix4f(RenderSystem.getProjectionMatrix());
            RenderSystem.setProjectionMatrix(proj, VertexSorting.f_276450_);
            PoseStack mvs = RenderSystem.getModelViewStack();
            mvs.m_85836_();
            mvs.m_166856_();
            mvs.m_252931_(view);
            RenderSystem.applyModelViewMatrix();

            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // Culling off while the map is drawn: faces render from both sides.
            RenderSystem.disableCull();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            // Only depth is cleared, so the dark viewport fill stays.
            RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_); // fresh depth for the map

            // --- pass 1: opaque cuboid (depth on, alpha off) ---
            if (this.hasMesh && this.vbo != null) {
                ShaderInstance shader = GameRenderer.m_172811_(); // position_color
                // Bind, draw with the given matrices and shader, then unbind, the same pairing
                // used for the upload in pumpAsyncWork.
                this.vbo.m_85921_();
                this.vbo.m_253207_(new Matrix4f(view), new Matrix4f(proj), shader);
                VertexBuffer.m_85931_();
            }

            // --- pass 2: opaque-depth markers (entities, player) + their labels ---
            drawOpaqueMarkers(mvp, labels);

            // --- pass 3: translucent overlays (player column, hovered-block highlight) over the cuboid ---
            drawTranslucentOverlays();

            // Setup is undone in reverse order: culling, the model-view stack, the projection,
            // then the scissor and full-window viewport before the second depth clear.
            RenderSystem.enableCull();

            mvs.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(savedProj, VertexSorting.f_276633_);

            g.m_280618_();
            RenderSystem.viewport(0, 0, fbW, fbH);
            RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_); // reset depth for the rest of the GUI
        }

        // Edge shading + border, then HUD on top.
        g.m_280024_(this.vpX0, this.vpY0, this.vpX1, this.vpY0 + 6, 0xA0000000, 0x00000000);
        g.m_280024_(this.vpX0, this.vpY1 - 6, this.vpX1, this.vpY1, 0x00000000, 0xA0000000);
        // A one-pixel frame sits just outside the viewport, dark on the top and left edges and
        // white on the bottom and right.
        g.m_280509_(this.vpX0 - 1, this.vpY0 - 1, this.vpX1 + 1, this.vpY0, 0xFF373737);
        g.m_280509_(this.vpX0 - 1, this.vpY0, this.vpX0, this.vpY1 + 1, 0xFF373737);
        g.m_280509_(this.vpX0 - 1, this.vpY1, this.vpX1 + 1, this.vpY1 + 1, 0xFFFFFFFF);
        g.m_280509_(this.vpX1, this.vpY0, this.vpX1 + 1, this.vpY1, 0xFFFFFFFF);

        // HUD and widgets are drawn after the depth clear and with the GUI viewport back, so
        // nothing from the 3D pass can hide them.
        drawHud(g, labels);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** Pass 2: build the opaque-depth markers (entities, player) into one BufferBuilder and draw it. Also collects labels. */
    private void drawOpaqueMarkers(Matrix4f mvp, List<Label> labels) {
        Minecraft mc = this.f_96541_;
        // Without a level, player or snapshot nothing is drawn and no labels are collected.
        if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null || this.snapshot == null) return;

        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder mb = tess.m_85915_();
        // Entity boxes and the player marker share one quad batch, drawn with a single call at the
        // end.
        mb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        int size = this.snapshot.sizeBlocks;

        // Entities (cheap boxes) — living entities inside the map only, capped at 600.
        if (this.showEntities) {
            int count = 0;
            for (Entity e : mc.f_91073_.m_104735_()) {
                // Only living entities other than the local player get boxes; the local player
                // gets the arrow below.
                if (!(e instanceof LivingEntity) || e == mc.f_91074_) continue;
                // rx and rz are map-local like the mesh, while gx and gz also subtract offX and
                // offZ to index the grid; an entity is kept only if both fall in [0, sizeBlocks).
                float rx = (float) (e.m_20185_() - this.snapshot.originX);
                float rz = (float) (e.m_20189_() - this.snapshot.originZ);
                float gx = rx - this.snapshot.offX, gz = rz - this.snapshot.offZ;
                if (gx < 0 || gx >= size || gz < 0 || gz >= size) continue;
                // Y stays in world units, since the mesh, picking and HUD all use world Y.
                float ry = (float) e.m_20186_();
                int col;
                float half, top;
                // Players are white boxes 0.9 wide and 1.6 tall; Enemy instances are red and every
                // other living entity yellow, both 0.7 wide and 0.9 tall.
                if (e instanceof Player) { col = 0xFFF5F5F5; half = 0.45f; top = 1.6f; }
                else if (e instanceof Enemy) { col = 0xFFFF4A4A; half = 0.35f; top = 0.9f; }
                else { col = 0xFFFFD75E; half = 0.35f; top = 0.9f; }
                MapMesher.box(mb, rx - half, ry, rz - half, rx + half, ry + top, rz + half, col);
                if (e instanceof Player) {
                    // The label point is 2.6 above the feet, 1.0 above a player box; project
                    // returns null when it falls outside the viewport.
                    Label l = project(mvp, rx, ry + 2.6f, rz, e.m_7755_().getString());
                    if (l != null) labels.add(l);
                }
                // The cap counts boxes drawn, not entities scanned, so entities skipped earlier do
                // not use up the 600.
                if (++count >= 600) break;
            }
        }

        // The player — a bright arrow pointing where they face, plus a small box.
        {
            Player p = mc.f_91074_;
            float rx = (float) (p.m_20185_() - this.snapshot.originX);
            float rz = (float) (p.m_20189_() - this.snapshot.originZ);
            // Raised 0.15 above the feet so the flat arrow is not level with the ground's top
            // face.
            float ry = (float) p.m_20186_() + 0.15f;
            // With yaw 0, (fx, fz) is (0, 1), facing +z. The flat quad has its tip 1.1 ahead,
            // wings 0.6 back and 0.6 to each side, and a notch 0.25 back that gives the arrowhead
            // its shape.
            float a = (float) Math.toRadians(p.m_146908_());
            float fx = -Mth.m_14031_(a), fz = Mth.m_14089_(a); // facing direction (x, z)
            float px = -fz, pz = fx;                            // perpendicular
            int col = 0xFF2FE7FF;                               // cyan
            MapMesher.quad(mb,
                    rx + fx * 1.1f, ry, rz + fz * 1.1f,
                    rx - fx * 0.6f + px * 0.6f, ry, rz - fz * 0.6f + pz * 0.6f,
                    rx - fx * 0.25f, ry, rz - fz * 0.25f,
                    rx - fx * 0.6f - px * 0.6f, ry, rz - fz * 0.6f - pz * 0.6f,
                    col);
            MapMesher.box(mb, rx - 0.2f, ry - 0.05f, rz - 0.2f, rx + 0.2f, ry + 0.35f, rz + 0.2f, col);
        }

        tess.m_85914_();
    }

    /**
     * Pass 3: translucent overlays — a thin column rising from the player and the hovered-block highlight. Blend on,
     * depth-write off so overlapping translucent quads blend; depth-test stays on so they are hidden behind terrain.
     */
    private void drawTranslucentOverlays() {
        Minecraft mc = this.f_96541_;
        if (mc == null || mc.f_91074_ == null || this.snapshot == null) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder tb = tess.m_85915_();
        tb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Player marker column from the feet to above the tallest terrain. Player x/z is continuous (not cell-snapped),
        // so it tracks movement smoothly.
        float prx = (float) (mc.f_91074_.m_20185_() - this.snapshot.originX);
        float prz = (float) (mc.f_91074_.m_20189_() - this.snapshot.originZ);
        float ppy = (float) mc.f_91074_.m_20186_();          // feet Y (continuous)
        // The column rises to 24 blocks above the tallest top so it stays visible over terrain;
        // alpha 0x5A makes it about 35% opaque.
        MapMesher.box(tb, prx - 0.16f, ppy, prz - 0.16f, prx + 0.16f, this.snapshot.maxTop + 24f, prz + 0.16f, 0x5A2FE7FF);

        // Hovered-block highlight: tint the top face + faint side walls.
        if (this.hoverValid) {
            // Grid indices go back to map-local space by adding offX and offZ, the reverse of the
            // subtraction in computeHover.
            float hx0 = this.snapshot.offX + this.hoverGX, hz0 = this.snapshot.offZ + this.hoverGZ;
            float h = this.hoverTopY + 1; // top surface of the hovered solid column
            float base = this.snapshot.baseY;
            // The top quad sits 0.04 above the block top so it does not depth-fight the mesh face;
            // the four walls below run from baseY to that top at a lower alpha.
            MapMesher.quad(tb, hx0, h + 0.04f, hz0, hx0, h + 0.04f, hz0 + 1, hx0 + 1, h + 0.04f, hz0 + 1, hx0 + 1, h + 0.04f, hz0, 0x8CFFFFFF);
            int w = 0x30FFFFFF;
            MapMesher.quad(tb, hx0, base, hz0, hx0, h, hz0, hx0, h, hz0 + 1, hx0, base, hz0 + 1, w);
            MapMesher.quad(tb, hx0 + 1, base, hz0, hx0 + 1, h, hz0, hx0 + 1, h, hz0 + 1, hx0 + 1, base, hz0 + 1, w);
            MapMesher.quad(tb, hx0, base, hz0, hx0, h, hz0, hx0 + 1, h, hz0, hx0 + 1, base, hz0, w);
            MapMesher.quad(tb, hx0, base, hz0 + 1, hx0, h, hz0 + 1, hx0 + 1, h, hz0 + 1, hx0 + 1, base, hz0 + 1, w);
        }

        tess.m_85914_();

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /** Project a map-local point through the view+projection to GUI coordinates, or null if outside the viewport. */
    private Label project(Matrix4f mvp, float x, float y, float z, String text) {
        Vector4f v = new Vector4f(x, y, z, 1f);
        mvp.transform(v);
        // Points behind or almost at the camera give w near or below zero and are dropped before
        // the divide; the depth check then drops points outside the near and far planes.
        if (v.w <= 1e-4f) return null;
        float nx = v.x / v.w, ny = v.y / v.w, nz = v.z / v.w;
        if (nz < -1f || nz > 1f) return null;
        // NDC x in [-1, 1] maps to [vpX0, vpX1], and y is flipped because NDC +1 is the top; (0,
        // 0) lands at the viewport centre. The final check keeps margins of 6 pixels at the sides,
        // 8 at the top and 4 at the bottom.
        int sx = this.vpX0 + (int) ((nx * 0.5f + 0.5f) * (this.vpX1 - this.vpX0));
        int sy = this.vpY0 + (int) ((0.5f - ny * 0.5f) * (this.vpY1 - this.vpY0));
        if (sx < this.vpX0 + 6 || sx > this.vpX1 - 6 || sy < this.vpY0 + 8 || sy > this.vpY1 - 4) return null;
        return new Label(sx, sy, text);
    }

    /** In-map labels + title + readout tooltip + compass + copied flash + help. */
    private void drawHud(GuiGraphics g, List<Label> labels) {
        Minecraft mc = this.f_96541_;
        if (mc == null) return;

        // Player name labels.
        for (Label l : labels) {
            g.m_280137_(this.f_96547_, l.text(), l.x(), l.y(), 0xFFFFFF);
        }
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);

        // Readout tooltip (top-left of the viewport).
        List<Component> lines = new ArrayList<>();
        if (this.snapshot != null) {
            // Diameter in chunks shown as d by d; radius 8 gives 17.
            int d = this.snapshot.radiusChunks * 2 + 1;
            lines.add(Component.m_237110_("melvanor.hud.center", this.snapshot.originX, this.snapshot.originZ, d, d));
            if (this.snapshot.sliced) {
                lines.add(Component.m_237110_("melvanor.slider.slice", this.snapshot.sliceY));
            }
        }
        // Shown while a build is in flight or a recapture is waiting for its deadline.
        if (this.buildFuture != null || this.recapturePending) {
            lines.add(Component.m_237115_("melvanor.hud.building"));
        }
        if (this.hoverValid && this.snapshot != null && mc.f_91073_ != null) {
            // World block coordinates are the snapshot's minimum block plus the grid indices. The
            // block state is read live from the level, so it can differ from what the snapshot
            // captured.
            int wx = this.snapshot.minBlockX + this.hoverGX;
            int wz = this.snapshot.minBlockZ + this.hoverGZ;
            BlockPos hp = new BlockPos(wx, this.hoverTopY, wz);
            BlockState st = mc.f_91073_.m_8055_(hp);
            lines.add(Component.m_237110_("melvanor.hud.pos", wx, this.hoverTopY, wz));
            lines.add(Component.m_237110_("melvanor.hud.block", st.m_60734_().m_49954_()));
            // The biome key is built as biome, then the location's first part, then its second
            // part, with loc.toString() passed alongside it.
            Optional<ResourceKey<Biome>> biomeKey = mc.f_91073_.m_204166_(hp).m_203543_();
            if (biomeKey.isPresent()) {
                ResourceLocation loc = biomeKey.get().m_135782_();
                lines.add(Component.m_237110_("melvanor.hud.biome",
                        Component.m_264568_("biome." + loc.m_135827_() + "." + loc.m_135815_(), loc.toString())));
            }
            // >> 4 rounds toward negative infinity, so block -1 lies in chunk -1 and block -16 in
            // chunk -1, not 0.
            lines.add(Component.m_237110_("melvanor.hud.chunk", wx >> 4, wz >> 4));
            lines.add(Component.m_237115_("melvanor.hud.click"));
        }
        if (!lines.isEmpty()) {
            int maxW = 0;
            for (Component c : lines) maxW = Math.max(maxW, this.f_96547_.m_92852_(c));
            int tx = this.vpX0 + 8, ty = this.vpY0 + 8;
            // Background height is 11 pixels per line minus 2, matching the 11-pixel line step in
            // the loop below.
            TooltipRenderUtil.m_280205_(g, tx, ty, maxW, lines.size() * 11 - 2, 0);
            int ly = ty;
            for (Component c : lines) {
                g.m_280430_(this.f_96547_, c, tx, ly, 0xE8F0F8);
                ly += 11;
            }
        }

        // Compass (top-right of the viewport).
        int cx = this.vpX1 - 26, cy = this.vpY0 + 26;
        // The N mark circles the centre at radius 10 against the yaw: yaw 0 puts it at (cx, cy -
        // 10), straight up, and yaw 90 moves it to (cx - 10, cy).
        TooltipRenderUtil.m_280205_(g, cx - 13, cy - 13, 26, 26, 0);
        float yr = (float) Math.toRadians(this.yaw);
        int nx = cx - Math.round(Mth.m_14031_(yr) * 10f);
        int ny = cy - Math.round(Mth.m_14089_(yr) * 10f);
        g.m_280137_(this.f_96547_, "N", nx, ny - 4, 0xFF6A6A);
        g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, 0xFFFFFFFF);

        // Copied flash (top-center).
        if (Util.m_137550_() < this.copiedUntilMs) {
            Component c = Component.m_237110_("melvanor.hud.copied", this.copiedText);
            int mw = this.f_96547_.m_92852_(c);
            TooltipRenderUtil.m_280205_(g, (this.f_96543_ - mw) / 2, this.vpY0 + 24, mw, 9, 0);
            g.m_280430_(this.f_96547_, c, (this.f_96543_ - mw) / 2, this.vpY0 + 24, 0x7CFC9E);
        }

        // Help line (bottom-left).
        g.m_280430_(this.f_96547_, Component.m_237115_("melvanor.hud.help1"), this.vpX0, this.f_96544_ - 22, 0xA0A0A0);
        g.m_280430_(this.f_96547_, Component.m_237115_("melvanor.hud.help2"), this.vpX0, this.f_96544_ - 11, 0xA0A0A0);
    }

    // ---- hover picking ----------------------------------------------------

    /** Cast a ray from the camera through the hovered pixel and march the snapshot grid for the block under the cursor. */
    private void computeHover(int mouseX, int mouseY, float aspect, float yawRad, float pitchRad, float dist) {
        // hoverValid is cleared first so that every early return leaves no hover from the previous
        // frame.
        this.hoverValid = false;
        if (this.snapshot == null) return;
        if (mouseX < this.vpX0 || mouseX >= this.vpX1 || mouseY < this.vpY0 || mouseY >= this.vpY1) return;

        // Don't pick "through" a hovered in-viewport button: a widget that the cursor is over gets the event.
        for (GuiEventListener w : this.m_6702_()) {
            if (w instanceof AbstractWidget aw && aw.m_5953_(mouseX, mouseY)) return;
        }

        // Camera basis in world space (right, up, forward).
        float cy = Mth.m_14089_(yawRad), sy = Mth.m_14031_(yawRad);
        float cp = Mth.m_14089_(pitchRad), sp = Mth.m_14031_(pitchRad);
        float rX = cy, rY = 0f, rZ = sy;
        float uX = sp * sy, uY = cp, uZ = -sp * cy;
        float fX = cp * sy, fY = -sp, fZ = -cp * cy;

        // Mouse to NDC: the left edge gives -1 and the top edge gives +1, so the viewport centre
        // is (0, 0); Math.max(1, ...) guards the division.
        float ndcX = ((mouseX - this.vpX0) * 2f / Math.max(1, this.vpX1 - this.vpX0)) - 1f;
        float ndcY = 1f - ((mouseY - this.vpY0) * 2f / Math.max(1, this.vpY1 - this.vpY0));

        float ox, oy, oz, dx, dy, dz;
        if (this.orthographic) {
            // Orthographic rays all run along forward. The origin moves on the view plane by the
            // NDC offset converted to blocks and is pushed 1500 back so it starts ahead of the
            // map.
            float hw = this.span * aspect * 0.5f * ndcX;
            float hh = this.span * 0.5f * ndcY;
            ox = this.focusX + rX * hw + uX * hh - fX * 1500f;
            oy = this.focusY + rY * hw + uY * hh - fY * 1500f;
            oz = this.focusZ + rZ * hw + uZ * hh - fZ * 1500f;
            dx = fX;
            dy = fY;
            dz = fZ;
        } else {
            // Perspective rays start at the camera, dist behind the focus along forward, and pass
            // through the pixel at unit distance: offsets are NDC times tan(20°), with x also
            // scaled by aspect. Normalising makes t a distance in blocks.
            float th = (float) Math.tan(Math.toRadians(FOV_DEG * 0.5));
            ox = this.focusX - fX * dist;
            oy = this.focusY - fY * dist;
            oz = this.focusZ - fZ * dist;
            dx = fX + rX * (ndcX * th * aspect) + uX * (ndcY * th);
            dy = fY + rY * (ndcX * th * aspect) + uY * (ndcY * th);
            dz = fZ + rZ * (ndcX * th * aspect) + uZ * (ndcY * th);
            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= len;
            dy /= len;
            dz /= len;
        }

        // Clip the ray to the cuboid's bounding box: x,z from the snapshot grid (origin-relative + offset); y from its base to a
        // bit above the tallest top.
        int n = this.snapshot.sizeBlocks;
        // The box spans the grid in x and z and runs in y from baseY to 1.5 above maxTop, so the
        // full height of the highest block is inside.
        float minX = this.snapshot.offX, maxX = minX + n;
        float minY = this.snapshot.baseY, maxY = this.snapshot.maxTop + 1.5f;
        float minZ = this.snapshot.offZ, maxZ = minZ + n;
        // tr holds the ray's [enter, exit] parameters, narrowed by each axis; starting at ±1e30
        // means unbounded.
        float[] tr = new float[]{-1e30f, 1e30f};
        if (!clipAxis(ox, dx, minX, maxX, tr)) return;
        if (!clipAxis(oy, dy, minY, maxY, tr)) return;
        if (!clipAxis(oz, dz, minZ, maxZ, tr)) return;
        // An empty range, or one lying wholly behind the ray origin, means no hit.
        if (tr[1] < Math.max(tr[0], 0f)) return;

        // March front-to-back in small fixed steps, return the first cuboid hit.
        float t = Math.max(tr[0], 0f) + 0.01f;
        // Steps are 0.4 blocks, starting just past the entry point; 16000 steps cover up to 6400
        // blocks of ray. Points outside the grid columns are skipped rather than ending the march.
        for (int i = 0; i < 16000 && t <= tr[1]; i++, t += 0.4f) {
            float px = ox + dx * t, py = oy + dy * t, pz = oz + dz * t;
            int ix = (int) Math.floor(px - this.snapshot.offX);
            int iz = (int) Math.floor(pz - this.snapshot.offZ);
            if (ix < 0 || ix >= n || iz < 0 || iz >= n) continue;
            int topY = this.snapshot.top[iz * n + ix];
            // Integer.MIN_VALUE marks a column with no top, and the ray carries on past it.
            if (topY == Integer.MIN_VALUE) continue;
            // The column is solid up to its top; a ray point at or below the top = ground hit.
            if (py <= topY + 1.01f) {
                this.hoverValid = true;
                this.hoverGX = ix;
                this.hoverGZ = iz;
                this.hoverTopY = topY;
                return;
            }
        }
    }

    /**
     * One axis of a ray-box test: finds where the ray crosses lo and hi, orders the two values and
     * narrows tr. A ray parallel to the axis (|d| < 1e-6) never crosses, so it counts only if it
     * starts inside, and tr is left alone. Example: o 0, d 2, lo 4, hi 10 gives t in [2, 5].
     */
    private static boolean clipAxis(float o, float d, float lo, float hi, float[] tr) {
        if (Math.abs(d) < 1e-6f) return o >= lo && o <= hi;
        float ta = (lo - o) / d, tb = (hi - o) / d;
        if (ta > tb) {
            float tmp = ta;
            ta = tb;
            tb = tmp;
        }
        tr[0] = Math.max(tr[0], ta);
        tr[1] = Math.min(tr[1], tb);
        return true;
    }

    // ---- input -------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A widget that takes the press wins, and the map ignores the drag that follows. Otherwise
        // the press is consumed either way, and pressOnMap records whether it landed in the
        // viewport.
        if (super.m_6375_(mouseX, mouseY, button)) {
            this.pressOnMap = false;
            return true;
        }
        this.pressOnMap = mouseX >= this.vpX0 && mouseX < this.vpX1 && mouseY >= this.vpY0 && mouseY < this.vpY1;
        this.pressDrag = 0;
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (super.m_7979_(mouseX, mouseY, button, dx, dy)) return true;
        if (!this.pressOnMap) return false;
        this.pressDrag += Math.abs(dx) + Math.abs(dy);
        // right/middle drag or shift+left pans
        boolean pan = button == GLFW.GLFW_MOUSE_BUTTON_RIGHT || button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE || m_96638_();
        if (pan) {
            panBy((float) dx, (float) dy);
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Half a degree per pixel; yaw is unbounded, while pitch stays between 15 (low) and 90
            // (straight down).
            this.yaw += (float) dx * 0.5f;
            this.pitch = Mth.m_14036_(this.pitch + (float) dy * 0.5f, 15f, 90f);
        }
        return true;
    }

    private void panBy(float dx, float dy) {
        float yr = (float) Math.toRadians(this.yaw);
        float cy = Mth.m_14089_(yr), sy = Mth.m_14031_(yr);
        // Pixels become blocks at span over viewport height, e.g. 200 over 400 pixels gives 0.5
        // block per pixel; the motion is then rotated by yaw into map x and z.
        float wpp = this.span / Math.max(1, this.vpY1 - this.vpY0); // world units per screen pixel
        this.focusX += (-cy * dx + sy * dy) * wpp;
        this.focusZ += (-sy * dx - cy * dy) * wpp;
        if (this.snapshot != null) {
            // Example: sizeBlocks 272 keeps the focus within ±204 blocks of the origin.
            float lim = this.snapshot.sizeBlocks * 0.75f;
            this.focusX = Mth.m_14036_(this.focusX, -lim, lim);
            this.focusZ = Mth.m_14036_(this.focusZ, -lim, lim);
        }
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The release always reaches the widgets first, but if the press began on the map it is
        // consumed even when they handled it.
        boolean handled = super.m_6348_(mouseX, mouseY, button);
        if (this.pressOnMap) {
            this.pressOnMap = false;
            // Only a left click that moved less than 4 pixels over a hovered cell copies; longer
            // movements were an orbit or pan.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.pressDrag < 4 && this.hoverValid && this.snapshot != null) {
                copyHoveredCoords();
            }
            return true;
        }
        return handled;
    }

    private void copyHoveredCoords() {
        Minecraft mc = this.f_96541_;
        if (mc == null || this.snapshot == null) return;
        int wx = this.snapshot.minBlockX + this.hoverGX;
        int wz = this.snapshot.minBlockZ + this.hoverGZ;
        // The copied Y is the position just above the top solid block, e.g. top 63 gives x 64 z.
        this.copiedText = wx + " " + (this.hoverTopY + 1) + " " + wz;
        mc.f_91068_.m_90911_(this.copiedText);
        this.copiedUntilMs = Util.m_137550_() + 1800;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (super.m_6050_(mouseX, mouseY, delta)) return true;
        // Each scroll unit multiplies span by 0.88: from 200, one unit in gives 176 and one out
        // gives about 227.3, kept within [12, 5000].
        this.span = Mth.m_14036_((float) (this.span * Math.pow(0.88, delta)), 12f, 5000f);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Widgets see the key first, so keys for a focused widget are not taken as map shortcuts.
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        switch (keyCode) {
            case GLFW.GLFW_KEY_UP -> {
                nudgeSlice(1);
                return true;
            }
            case GLFW.GLFW_KEY_DOWN -> {
                nudgeSlice(-1);
                return true;
            }
            case GLFW.GLFW_KEY_PAGE_UP -> {
                nudgeSlice(16);
                return true;
            }
            case GLFW.GLFW_KEY_PAGE_DOWN -> {
                nudgeSlice(-16);
                return true;
            }
            case GLFW.GLFW_KEY_P -> {
                toggleProjection();
                return true;
            }
            case GLFW.GLFW_KEY_E -> {
                toggleEntities();
                return true;
            }
            case GLFW.GLFW_KEY_G -> {
                toggleGrid();
                return true;
            }
            case GLFW.GLFW_KEY_R -> {
                refresh();
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                resetCamera();
                return true;
            }
        }
        // Toggle-close on the same keybind that opened the map.
        if (MelvanorKeys.OPEN_KEY.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }
        return false;
    }

    // ---- control actions ---------------------------------------------------

    private Component gridLabel() {
        return Component.m_237115_(this.grid ? "melvanor.button.grid.on" : "melvanor.button.grid.off");
    }

    private Component projLabel() {
        return Component.m_237115_(this.orthographic ? "melvanor.button.proj.ortho" : "melvanor.button.proj.persp");
    }

    private Component entLabel() {
        return Component.m_237115_(this.showEntities ? "melvanor.button.entities.on" : "melvanor.button.entities.off");
    }

    private void toggleGrid() {
        this.grid = !this.grid;
        // The grid flag is passed into the capture, so it takes a fresh snapshot to show.
        if (this.gridBtn != null) this.gridBtn.m_93666_(gridLabel());
        scheduleRecapture(0);
    }

    /**
     * Projection is read only when building matrices and rays, so the next frame uses it with no
     * recapture.
     */
    private void toggleProjection() {
        this.orthographic = !this.orthographic;
        if (this.projBtn != null) this.projBtn.m_93666_(projLabel());
    }

    private void toggleEntities() {
        this.showEntities = !this.showEntities;
        if (this.entBtn != null) this.entBtn.m_93666_(entLabel());
    }

    /**
     * Clamps to the slider's range and returns if Y is unchanged, so holding a key at a limit
     * schedules nothing. The 200 ms delay lets repeated presses collapse into one capture.
     */
    private void nudgeSlice(int delta) {
        int ny = Mth.m_14045_(this.sliceY + delta, this.worldMinY + 1, this.worldMaxY);
        if (ny == this.sliceY) return;
        this.sliceY = ny;
        if (this.sliceSlider != null) this.sliceSlider.syncFromOuter();
        scheduleRecapture(200);
    }

    // ---- widgets -----------------------------------------------------------

    /** Cutaway Y. Slider maps to [worldMinY+1, worldMaxY]; the top value means "no cutaway". */
    private final class SliceSlider extends AbstractSliderButton {
        SliceSlider(int x, int y, int w, int h) {
            super(x, y, w, h, Component.m_237119_(), 0.0);
            syncFromOuter();
        }

        /**
         * Reverse of toWorldY: with worldMinY -64 and worldMaxY 320 the range is 383 blocks from
         * -63, so sliceY 100 maps to 163 / 383 ≈ 0.4256; the label is refreshed afterwards.
         */
        void syncFromOuter() {
            this.f_93577_ = (MelvanorScreen.this.sliceY - (MelvanorScreen.this.worldMinY + 1))
                    / (double) Math.max(1, MelvanorScreen.this.worldMaxY - (MelvanorScreen.this.worldMinY + 1));
            this.m_5695_();
        }

        /**
         * Rounds to the nearest whole block, so the label and sliceY always hold an integer Y.
         */
        private int toWorldY() {
            return (int) Math.round(MelvanorScreen.this.worldMinY + 1
                    + this.f_93577_ * (MelvanorScreen.this.worldMaxY - (MelvanorScreen.this.worldMinY + 1)));
        }

        @Override
        protected void m_5695_() {
            int y = toWorldY();
            // At worldMaxY the label shows the off text, matching the no-cutaway value.
            this.m_93666_(y >= MelvanorScreen.this.worldMaxY
                    ? Component.m_237115_("melvanor.slider.slice.off")
                    : Component.m_237110_("melvanor.slider.slice", y));
        }

        @Override
        protected void m_5697_() {
            // Only a change in the rounded Y schedules a capture, and the 250 ms delay merges a
            // drag into one capture.
            int y = toWorldY();
            if (y != MelvanorScreen.this.sliceY) {
                MelvanorScreen.this.sliceY = y;
                MelvanorScreen.this.scheduleRecapture(250);
            }
        }
    }

    /** Map radius (chunks), driven by the slider over [4, configured maximum]. */
    private final class RadiusSlider extends AbstractSliderButton {
        private final int min = 4;
        /**
         * max is never below min, so a configured maximum under 4 gives a zero-width range, and
         * Math.max(1, ...) in the constructor avoids dividing by zero.
         */
        private final int max = Math.max(min, MelvanorConfig.MAX_RADIUS.get());

        RadiusSlider(int x, int y, int w, int h) {
            super(x, y, w, h, Component.m_237119_(), 0.0);
            // Example: radius 8 with max 16 starts the handle at 4 / 12 ≈ 0.333.
            this.f_93577_ = (MelvanorScreen.this.radiusChunks - min) / (double) Math.max(1, this.max - this.min);
            this.m_5695_();
        }

        private int toRadius() {
            return (int) Math.round(this.min + this.f_93577_ * (this.max - this.min));
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237110_("melvanor.slider.radius", toRadius()));
        }

        @Override
        protected void m_5697_() {
            // A new radius changes the captured area, so it schedules a recapture, with a 300 ms
            // delay that merges a drag into one capture.
            int r = toRadius();
            if (r != MelvanorScreen.this.radiusChunks) {
                MelvanorScreen.this.radiusChunks = r;
                MelvanorScreen.this.scheduleRecapture(300);
            }
        }
    }
}
