// Stand-in for the game's launcher (the host's part): a small world, the mod loaded as Forge would, and commands from standard input.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

public class Main {
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("M", GLFW.GLFW_KEY_M),
            Map.entry("P", GLFW.GLFW_KEY_P), Map.entry("E", GLFW.GLFW_KEY_E), Map.entry("G", GLFW.GLFW_KEY_G),
            Map.entry("R", GLFW.GLFW_KEY_R), Map.entry("UP", GLFW.GLFW_KEY_UP), Map.entry("DOWN", GLFW.GLFW_KEY_DOWN),
            Map.entry("PAGE_UP", GLFW.GLFW_KEY_PAGE_UP), Map.entry("PAGE_DOWN", GLFW.GLFW_KEY_PAGE_DOWN),
            Map.entry("HOME", GLFW.GLFW_KEY_HOME), Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE));
    private static final Map<String, BlockState> BLOCKS = Map.of("stone", block("stone", 0x707070),
            "grass_block", block("grass_block", 0x7FB238), "sand", block("sand", 0xF7E9A3), "air", block("air", 0));
    public final Minecraft mc = new Minecraft(new Window(854, 480, 2.0));
    private final World world = new World();
    private final PrintStream out;
    private double mouseX;
    private double mouseY;

    public Main(Class<?> modClass, Path gameDir, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        this.mc.f_91073_ = this.world;
        this.mc.f_91074_ = new Player("Steve", 0.5, 65, 0.5);
        this.world.entities.add(this.mc.f_91074_);
        this.world.entities.add(new Player("Alex", 6.5, 66, 2.5));
        this.world.entities.add(new Zombie());
        this.world.entities.add(new LivingEntity("Cow", 3.5, 65, -6.5));
        // As Forge loads a mod: its id from @Mod, configs from the game directory, then the mod bus's key-mapping event.
        ModLoadingContext.get().modId = modClass.getAnnotation(Mod.class).value();
        ModLoadingContext.get().gameDir = gameDir;
        FMLJavaModLoadingContext.get().modEventBus = new IEventBus();
        modClass.getConstructor().newInstance();
        FMLJavaModLoadingContext.get().modEventBus.post(new RegisterKeyMappingsEvent(this.mc.f_91066_));
    }

    public static void main(String[] args) throws Exception {
        Main game = new Main(Class.forName(args[0]), Path.of(""), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) game.command(line);
    }

    public void command(String line) throws InterruptedException {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        try {
            switch (w[0]) {
                case "key" -> key(w[1]);
                case "move" -> moveTo(w[1], w[2]);
                case "click" -> {
                    moveTo(w[1], w[2]);
                    int button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                    frame(false);
                    if (this.mc.f_91080_ != null) this.mc.f_91080_.m_6375_(this.mouseX, this.mouseY, button);
                    if (this.mc.f_91080_ != null) this.mc.f_91080_.m_6348_(this.mouseX, this.mouseY, button);
                }
                case "drag" -> drag(Integer.parseInt(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), w.length > 4 && w[4].equals("shift"));
                case "scroll" -> {
                    if (this.mc.f_91080_ != null) this.mc.f_91080_.m_6050_(this.mouseX, this.mouseY, Double.parseDouble(w[1]));
                }
                case "set" -> {
                    BlockState state = BLOCKS.get(w[4]);
                    if (state == null) this.out.println("unknown block: " + w[4]);
                    else this.world.set(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), state);
                }
                case "wait" -> {
                    long ms = Long.parseLong(w[1]);
                    // Each 50 ms step draws exactly one frame and runs one tick, while the game
                    // draws frames independently of its twenty ticks a second.
                    for (long t = 0; t < ms; t += 50) {
                        Thread.sleep(Math.min(50, ms - t));
                        frame(false);
                        tick();
                    }
                }
                case "frame" -> frame(true);
                default -> this.out.println("unknown command: " + w[0]);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            this.out.println("bad arguments: " + line.trim());
        }
    }

    private void moveTo(String x, String y) {
        this.mouseX = Double.parseDouble(x);
        this.mouseY = Double.parseDouble(y);
    }

    private void key(String name) {
        Integer code = KEYS.get(name);
        if (code == null) {
            this.out.println("unknown key: " + name);
            return;
        }
        if (this.mc.f_91080_ != null) this.mc.f_91080_.m_7933_(code, 0, 0);
        else for (KeyMapping k : this.mc.f_91066_.keyMappings) if (k.m_90832_(code, 0)) k.press();
        tick();
    }

    private void drag(int button, double dx, double dy, boolean shift) {
        Screen s = this.mc.f_91080_;
        if (s == null) return;
        Screen.shiftDown = shift;
        s.m_6375_(this.mouseX, this.mouseY, button);
        for (int i = 0; i < 4; i++) {
            this.mouseX += dx / 4;
            this.mouseY += dy / 4;
            s.m_7979_(this.mouseX, this.mouseY, button, dx / 4, dy / 4);
        }
        s.m_6348_(this.mouseX, this.mouseY, button);
        Screen.shiftDown = false;
    }

    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void frame(boolean print) {
        RenderSystem.drawn.clear();
        Screen s = this.mc.f_91080_;
        if (s != null) s.m_88315_(new GuiGraphics(), (int) this.mouseX, (int) this.mouseY, 0f);
        if (!print) return;
        if (s == null) {
            this.out.println("no screen");
            return;
        }
        RenderSystem.drawn.forEach(this.out::println);
        this.out.println("clipboard: " + this.mc.f_91068_.clipboard);
    }

    private static BlockState block(String id, int rgb) {
        return new BlockState(new Block(id, new MapColor(rgb)));
    }

    private static Holder<Biome> biome(String name) {
        return new Holder<>(new ResourceKey<>(new ResourceLocation("minecraft", name)));
    }

    private static final class Zombie extends LivingEntity implements Enemy {
        Zombie() {
            super("Zombie", -5.5, 67, 4.5);
        }
    }

    // Stone up to a top block at 64 + floorMod(x, 16) / 4: grass in plains where x >= 0, sand in desert where x < 0.
    private static final class World extends ClientLevel {
        private static final Holder<Biome> PLAINS = biome("plains");
        private static final Holder<Biome> DESERT = biome("desert");
        private final Map<BlockPos, BlockState> changed = new HashMap<>();
        // The highest changed Y of each column, keyed at y 0, so the surface search starts above it.
        private final Map<BlockPos, Integer> changedTop = new HashMap<>();

        World() {
            super(-64, 320, new DimensionType(false));
        }

        private static int height(int x) {
            return 64 + Math.floorMod(x, 16) / 4;
        }

        void set(BlockPos pos, BlockState state) {
            this.changed.put(pos, state);
            this.changedTop.merge(new BlockPos(pos.m_123341_(), 0, pos.m_123343_()), pos.m_123342_(), Math::max);
        }

        @Override
        public BlockState m_8055_(BlockPos pos) {
            BlockState state = this.changed.get(pos);
            if (state != null) return state;
            int x = pos.m_123341_(), y = pos.m_123342_(), h = height(x);
            if (y > h || y < m_141937_()) return BLOCKS.get("air");
            return y < h ? BLOCKS.get("stone") : BLOCKS.get(x >= 0 ? "grass_block" : "sand");
        }

        @Override
        public Holder<Biome> m_204166_(BlockPos pos) {
            return pos.m_123341_() >= 0 ? PLAINS : DESERT;
        }

        @Override
        public int m_6924_(Heightmap.Types type, int x, int z) {
            int y = Math.max(height(x), this.changedTop.getOrDefault(new BlockPos(x, 0, z), Integer.MIN_VALUE));
            while (y >= m_141937_() && m_8055_(new BlockPos(x, y, z)).m_60795_()) y--;
            return y + 1;
        }
    }
}
