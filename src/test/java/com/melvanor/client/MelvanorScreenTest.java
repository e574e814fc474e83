/*
 * Drives the map screen end to end: run starts one Main per test on first use, feeds it
 * newline-separated commands and returns only what they printed. A frame command's output holds
 * draw lines with vertex and colour counts and text lines with their screen positions, which the
 * tests compare as strings. settle repeats waiting and framing until no Building... text remains,
 * and open presses M and settles.
 */
package com.melvanor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvanor.Melvanor;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, driven through the stand-in game's commands as a player types them. */
class MelvanorScreenTest {
    /**
     * Each test gets its own game directory, so a config file written in one test never reaches
     * another.
     */
    @TempDir
    Path gameDir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Main game;

    private String run(String commands) throws Exception {
        // Created on first use, so a test can write its config file before the game starts.
        if (this.game == null) this.game = new Main(Melvanor.class, this.gameDir, new PrintStream(this.out));
        // Reset per call, so the result holds only these commands' output.
        this.out.reset();
        for (String line : commands.split("\n")) this.game.command(line);
        return this.out.toString();
    }

    /** Frames until no capture or build is pending; returns the last one, drawn with the mouse off the map. */
    private String settle() throws Exception {
        String frame = "";
        // At most 200 rounds of 50 ms, so a build that never ends still returns; moving to 0 0
        // keeps the hover readout out of the frame.
        for (int i = 0; i < 200 && (frame.isEmpty() || frame.contains("Building...")); i++) frame = run("wait 50\nmove 0 0\nframe");
        return frame;
    }

    private String open() throws Exception {
        run("key M");
        return settle();
    }

    @Test
    void mOpensTheMapAndMOrEscapeClosesItAndFreesItsBuffers() throws Exception {
        int live = VertexBuffer.live;
        assertTrue(open().contains("text 427 8: 3D Map"));
        // VertexBuffer.live counts open vertex buffers, so the open map holds one and closing it
        // by M or Escape releases it.
        assertEquals(live + 1, VertexBuffer.live);
        assertEquals("no screen\n", run("key M\nframe"));
        assertEquals(live, VertexBuffer.live);
        open();
        assertEquals("no screen\n", run("key ESCAPE\nframe"));
        assertEquals(live, VertexBuffer.live);
        // No world, no map.
        this.game.mc.f_91073_ = null;
        assertEquals("no screen\n", run("key M\nframe"));
    }

    @Test
    void theMapShowsTheColumnsAroundThePlayer() throws Exception {
        assertTrue(run("key M\nframe").contains("Building..."));
        String frame = settle();
        // 17 x 17 chunks is 272 x 272 columns, whose top faces alone give 295936 vertices; the
        // rest are walls. Six colours are two blocks times a top and two wall shades.
        assertTrue(frame.startsWith("draw 373184 vertices, 6 colours\n"), frame);
        assertTrue(frame.contains(": Centre 0, 0 - 17 x 17 chunks\n"));
    }

    @Test
    void theRadiusFollowsTheRenderDistanceCappedAt12AndAtLeast4() throws Exception {
        // An empty run only starts the game, so its render distance can be set before the screen
        // opens.
        run("");
        this.game.mc.f_91066_.renderDistance = 16;
        // 16 is capped at 12, 25 chunks across, and 2 is raised to 4, 9 across.
        assertTrue(open().contains(": Centre 0, 0 - 25 x 25 chunks\n"));
        // Closing the map lets the next open read the new render distance.
        run("key M");
        this.game.mc.f_91066_.renderDistance = 2;
        assertTrue(open().contains(": Centre 0, 0 - 9 x 9 chunks\n"));
    }

    @Test
    void dragsOrbitAndPanScrollZoomsWithinLimitsAndHomeResets() throws Exception {
        String start = open();
        assertTrue(start.contains("text 655 39: N\n"));
        // Orbiting turns the compass: yaw 45 to 90.
        String before = run("move 300 200\ndrag 0 90 0\nmove 300 200\nframe");
        assertTrue(before.contains("text 652 46: N\n"), before);
        // Pitch and zoom: pushing past a limit changes nothing more.
        for (String push : new String[] {"drag 0 0 1000", "scroll 100", "scroll -200"}) {
            String once = run("move 300 200\n" + push + "\nmove 300 200\nframe");
            assertNotEquals(before, once, push);
            assertEquals(once, run("move 300 200\n" + push + "\nmove 300 200\nframe"), push);
            before = once;
        }
        // HOME restores the view the map opened with, frame for frame.
        assertEquals(start, run("key HOME\nmove 0 0\nframe"));
        // Middle-drag far past the pan limit, then shift-drag back: the centre is on the map again.
        run("move 300 200\ndrag 0 0 1000\nmove 300 200\ndrag 2 5000 0\nmove 300 200\ndrag 0 -150 0 shift");
        String panned = run("move 348 237\nframe");
        assertTrue(panned.contains(": Position: -127 64 -127\n"), panned);
        assertNotEquals(panned, run("move 300 200\ndrag 1 -50 0\nmove 348 237\nframe"));
    }

    @Test
    void pOrItsButtonSwitchesTheProjection() throws Exception {
        open();
        // Off the centre, the two projections' rays meet different blocks.
        String start = run("move 200 300\nframe");
        assertTrue(start.contains(": Position: -109 64 -34\n"));
        String ortho = run("key P\nframe");
        assertTrue(ortho.contains(": Projection: Orthographic\n") && ortho.contains(": Position: -119 66 -36\n"));
        // The button at 771 60 switches back, giving the starting frame again.
        assertEquals(start, run("click 771 60\nmove 200 300\nframe"));
    }

    @Test
    void eOrItsButtonHidesAndShowsEntitiesAndPlayerLabels() throws Exception {
        String start = open();
        assertTrue(start.contains("\ndraw 100 vertices, 4 colours\n") && start.contains(": Alex\n"));
        String hidden = run("key E\nframe");
        assertTrue(hidden.contains("\ndraw 28 vertices, 1 colours\n") && hidden.contains(": Entities: Off\n"));
        assertFalse(hidden.contains("Alex"));
        assertEquals(start, run("click 771 82\nmove 0 0\nframe"));
    }

    @Test
    void gOrItsButtonSwitchesTheChunkGrid() throws Exception {
        open();
        run("key G");
        String grid = settle();
        // Darker border columns: a darker top and two darker wall shades for grass and for sand.
        assertTrue(grid.startsWith("draw 373184 vertices, 12 colours\n") && grid.contains(": Chunk grid: On\n"), grid);
        run("click 771 38");
        // Clicking the grid button at 771 38 turns it off, and the rebuild returns to 6 colours.
        assertTrue(settle().startsWith("draw 373184 vertices, 6 colours\n"));
    }

    @Test
    void rCapturesTheWorldAgain() throws Exception {
        open();
        // A floating block over a flat column: its top face and four walls.
        String before = run("set 1 70 1 stone\nframe");
        assertTrue(before.startsWith("draw 373184 vertices"));
        run("key R");
        // The column's top moves to Y 70, replacing its old top face, and gains four walls: 16
        // more vertices. Stone adds a top and two wall shades, so 9 colours.
        assertTrue(settle().startsWith("draw 373200 vertices, 9 colours\n"));
        run("set 1 70 1 air\nclick 771 20");
        assertTrue(settle().startsWith("draw 373184 vertices"));
    }

    @Test
    void theCutawayMovesByKeysAndSliderWithinTheBuildHeight() throws Exception {
        open();
        run("key PAGE_DOWN\n".repeat(16));
        String cut = settle();
        // Everything at and above 64 is cut away: flat stone at 63.
        assertTrue(cut.startsWith("draw 300288 vertices, 3 colours\n"), cut);
        assertTrue(cut.contains("text 16 43: Cutaway: Y 64\n") && cut.contains("text 771 102: Cutaway: Y 64\n"));
        // Up then two downs move the cut one block net, 64 to 63.
        assertTrue(run("key UP\nkey DOWN\nkey DOWN\nframe").contains("text 771 102: Cutaway: Y 63\n"));
        assertTrue(run("key PAGE_DOWN\n".repeat(9) + "key DOWN\nframe").contains("text 771 102: Cutaway: Y -63\n"));
        // Clicking the slider's right end at 845 106 turns the cutaway off.
        run("click 845 106");
        String off = settle();
        assertTrue(off.startsWith("draw 373184 vertices") && off.contains("text 771 102: Cutaway: Off\n"));
        assertFalse(off.contains("text 16 43: Cutaway"));
        // Under a ceiling the cut starts 8 blocks above the player's feet at 65.
        run("key M");
        BlockState stone = this.game.mc.f_91073_.m_8055_(new BlockPos(0, 0, 0));
        // A level of solid stone with surface height 128 puts a ceiling over the player.
        this.game.mc.f_91073_ = new ClientLevel(0, 128, new DimensionType(true)) {
            @Override
            public BlockState m_8055_(BlockPos pos) {
                return stone;
            }

            @Override
            public Holder<Biome> m_204166_(BlockPos pos) {
                return null;
            }

            @Override
            public int m_6924_(Heightmap.Types type, int x, int z) {
                return 128;
            }
        };
        assertTrue(open().contains("text 771 102: Cutaway: Y 73\n"));
    }

    @Test
    void theRadiusSliderSetsFrom4ToTheConfiguredMaximum() throws Exception {
        open();
        // Slider left end gives radius 4, 9 chunks across; the right end gives the default maximum
        // of 16, 33 across.
        run("click 697 128");
        assertTrue(settle().contains(": Centre 0, 0 - 9 x 9 chunks\n"));
        run("click 845 128");
        String max = settle();
        assertTrue(max.contains(": Centre 0, 0 - 33 x 33 chunks\n") && max.contains(": Radius: 16 chunks\n"));
    }

    @Test
    void theHoverReadoutNamesTheBlockUnderTheMouse() throws Exception {
        open();
        String frame = run("move 348 237\nframe");
        assertTrue(frame.contains("text 16 43: Position: -2 67 1\ntext 16 54: Block: block.minecraft.sand\n"
                + "text 16 65: Biome: minecraft:desert\ntext 16 76: Chunk -1, 0\ntext 16 87: Click to copy coordinates\n"), frame);
    }

    @Test
    void aClickCopiesTheBlockAboveTheHoveredOneAndADragDoesNot() throws Exception {
        open();
        // A press that moves 4 px is a drag, not a click.
        assertTrue(run("move 348 237\nframe\ndrag 0 4 0\nframe").endsWith("clipboard: \n"));
        // HOME resets the view so 348 237 hovers -2 67 1 again; the click copies the block above
        // it, at Y 68.
        String copied = run("key HOME\nclick 348 237\nframe");
        assertTrue(copied.contains(": Copied: -2 68 1\n") && copied.endsWith("clipboard: -2 68 1\n"));
        assertFalse(run("wait 1850\nframe").contains("Copied"));
    }

    @Test
    void theClientConfigSetsHowTheMapStarts() throws Exception {
        // Written before the first command, so it is in place when run first starts the game.
        Files.createDirectories(this.gameDir.resolve("config"));
        Files.writeString(this.gameDir.resolve("config/melvanor-client.toml"), "[map]\northographic = true\n"
                + "showEntities = false\nchunkGrid = true\ndefaultRadius = 5\nmaxRadius = 6\n");
        String frame = open();
        assertTrue(frame.contains(": Projection: Orthographic\n") && frame.contains(": Entities: Off\n")
                && frame.contains(": Chunk grid: On\n") && frame.contains(": Centre 0, 0 - 11 x 11 chunks\n"), frame);
        // defaultRadius 5 opened 11 x 11 chunks, and the slider's right end now stops at maxRadius
        // 6, 13 x 13.
        run("click 845 128");
        assertTrue(settle().contains(": Centre 0, 0 - 13 x 13 chunks\n"));
    }
}
