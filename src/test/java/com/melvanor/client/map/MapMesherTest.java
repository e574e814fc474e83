/*
 * Builds snapshots from an anonymous Level whose block lookup and surface height both come from
 * one height function, then checks the snapshot arrays and the mesher's vertex count and Y values.
 * Radius 0 keeps the map to the single chunk at the origin, so grid indices equal world x and z.
 */
package com.melvanor.client.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.Test;

/** Capture and meshing rules on a one-chunk map of stone columns, centre (0, 10, 0). */
class MapMesherTest {
    private static final BlockState STONE = new BlockState(new Block("stone", new MapColor(0x707070)));
    private static final BlockState AIR = new BlockState(new Block("air", new MapColor(0)));

    /** Columns of stone from Y 0 up to below height(x, z); nothing below Y 0. */
    private static MapSnapshot capture(IntBinaryOperator height, int sliceY, boolean grid) {
        Level level = new Level(0, 16, new DimensionType(false)) {
            @Override
            public BlockState m_8055_(BlockPos p) {
                // Stone strictly below the height and air from it up, so the heightmap value is
                // the first free Y, as the snapshot expects.
                return p.m_123342_() < height.applyAsInt(p.m_123341_(), p.m_123343_()) ? STONE : AIR;
            }

            @Override
            public Holder<Biome> m_204166_(BlockPos pos) {
                return null;
            }

            @Override
            public int m_6924_(Heightmap.Types type, int x, int z) {
                return height.applyAsInt(x, z);
            }
        };
        return MapSnapshot.capture(level, new BlockPos(0, 10, 0), 0, sliceY, grid);
    }

    private static List<BufferBuilder.Vertex> mesh(MapSnapshot snap) {
        return MapMesher.build(new BufferBuilder(0), snap).vertices();
    }

    // Tops at 1, one column at 3, the row x = 8 empty.
    private static final IntBinaryOperator HEIGHTS = (x, z) -> x == 8 ? 0 : x == 5 && z == 5 ? 4 : 2;

    @Test
    void wallsDropToALowerNeighbourOrToTheBaseAtTheEdgeAndBesideAnEmptyColumn() {
        // Cut plane 16 is above every height used, so each search starts just below the surface.
        MapSnapshot snap = capture(HEIGHTS, 16, false);
        assertEquals(1, snap.baseY);
        assertEquals(3, snap.maxTop);
        // Index 8 is ix 8, iz 0, on the empty row x = 8.
        assertEquals(Integer.MIN_VALUE, snap.top[8]);
        List<BufferBuilder.Vertex> v = mesh(snap);
        // 240 tops; walls: 62 on the map's edge, 32 beside the empty row, 4 round the tall column.
        assertEquals((240 + 62 + 32 + 4) * 4, v.size());
        // 1.0 is the base that edge and empty-row walls drop to, 2.0 the ordinary tops at top Y 1
        // + 1, 4.0 the tall column's top.
        assertEquals(List.of(1.0, 2.0, 4.0), v.stream().map(BufferBuilder.Vertex::y).distinct().sorted().toList());
    }

    @Test
    void theTopIsBelowTheCutPlane() {
        MapSnapshot cut = capture(HEIGHTS, 3, false);
        assertTrue(cut.sliced);
        // The search starts at min(4, 3) - 1 = 2, so the tall column is cut down to the others'
        // top.
        assertEquals(2, cut.top[5 * 16 + 5]);
        assertEquals(2, cut.maxTop);
        assertEquals(3, capture(HEIGHTS, 16, false).top[5 * 16 + 5]);
    }

    @Test
    void theGridDarkensTheChunkBorderColumns() {
        MapSnapshot snap = capture(HEIGHTS, 16, true);
        // 0x707070 halved and masked is 0x383838; indices 0, 5 and 80 have x or z equal to 0, a
        // chunk border.
        assertEquals(0xFF383838, snap.color[0]);
        assertEquals(0xFF383838, snap.color[5]);
        assertEquals(0xFF383838, snap.color[5 * 16]);
        assertEquals(0xFF707070, snap.color[5 * 16 + 5]);
        assertEquals(0xFF707070, capture(HEIGHTS, 16, false).color[0]);
    }

    @Test
    void anEmptyCaptureSitsAtTheCentreAndMeshesToNothing() {
        MapSnapshot snap = capture((x, z) -> 0, 16, false);
        // With every column empty, baseY, maxTop and centerTopY all fall back to the centre's Y of
        // 10.
        assertEquals(10, snap.baseY);
        assertEquals(10, snap.maxTop);
        assertEquals(10, snap.centerTopY);
        assertEquals(0, mesh(snap).size());
    }
}
