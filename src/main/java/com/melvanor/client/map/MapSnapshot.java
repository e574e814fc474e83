package com.melvanor.client.map;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * An immutable capture of the columns around a centre: each column's top block below the cut plane and its map
 * colour. Grid index ix is world x - minBlockX; map-local coordinates are world coordinates less the origin.
 */
public final class MapSnapshot {
    public final int originX;
    public final int originZ;
    public final int radiusChunks;
    public final int minBlockX;
    public final int minBlockZ;
    public final int sizeBlocks;
    public final int offX;
    public final int offZ;
    public final int sliceY;
    public final boolean sliced;
    /** Top block Y per column at [iz * sizeBlocks + ix]; Integer.MIN_VALUE where the column has none. */
    public final int[] top;
    /** Opaque ARGB per column. */
    public final int[] color;
    public final int baseY;
    public final int maxTop;
    public final int centerTopY;

    private MapSnapshot(Level level, BlockPos center, int radiusChunks, int sliceY, boolean grid) {
        this.originX = center.m_123341_();
        this.originZ = center.m_123343_();
        this.radiusChunks = radiusChunks;
        this.minBlockX = ((this.originX >> 4) - radiusChunks) * 16;
        this.minBlockZ = ((this.originZ >> 4) - radiusChunks) * 16;
        this.sizeBlocks = (2 * radiusChunks + 1) * 16;
        this.offX = this.minBlockX - this.originX;
        this.offZ = this.minBlockZ - this.originZ;
        this.sliceY = sliceY;
        this.sliced = sliceY < level.m_151558_();
        int n = this.sizeBlocks;
        int minY = level.m_141937_();
        this.top = new int[n * n];
        this.color = new int[n * n];
        Arrays.fill(this.top, Integer.MIN_VALUE);
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        for (int iz = 0; iz < n; iz++) {
            for (int ix = 0; ix < n; ix++) {
                int x = this.minBlockX + ix;
                int z = this.minBlockZ + iz;
                // The surface height is the first free Y, so the search starts one below it or below the cut plane.
                int y = Math.min(level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), sliceY) - 1;
                for (; y >= minY; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    int rgb = state.m_284242_(level, pos).f_283871_;
                    // Halving the border columns' colour draws the chunk lines.
                    if (grid && ((x & 15) == 0 || (z & 15) == 0)) rgb = (rgb >> 1) & 0x7F7F7F;
                    this.top[iz * n + ix] = y;
                    this.color[iz * n + ix] = 0xFF000000 | rgb;
                    lo = Math.min(lo, y);
                    hi = Math.max(hi, y);
                    break;
                }
            }
        }
        int centerTop = this.top[-this.offZ * n - this.offX];
        this.centerTopY = centerTop != Integer.MIN_VALUE ? centerTop : center.m_123342_();
        this.baseY = lo != Integer.MAX_VALUE ? lo : center.m_123342_();
        this.maxTop = hi != Integer.MIN_VALUE ? hi : center.m_123342_();
    }

    /** Called on the render thread: reads the level directly. */
    public static MapSnapshot capture(Level level, BlockPos center, int radiusChunks, int sliceY, boolean grid) {
        return new MapSnapshot(level, center, radiusChunks, sliceY, grid);
    }
}
