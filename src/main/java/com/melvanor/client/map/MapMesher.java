/*
 * Turns a captured height grid into map geometry: build begins the builder, visits every column
 * row by row, writes a top face one block above each non-empty column and a wall on each side
 * whose neighbour stands lower, then ends the builder and returns its buffer. Positions are grid
 * index plus the snapshot's offsets, so the mesh is in map-local coordinates. quad and box only
 * append vertices, so their callers must begin and end the builder themselves.
 */
package com.melvanor.client.map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/** Turns a {@link MapSnapshot} into position-colour quads in map-local coordinates: a top face per column and its exposed walls. */
public final class MapMesher {
    private MapMesher() {
    }

    public static BufferBuilder.RenderedBuffer build(BufferBuilder builder, MapSnapshot snap) {
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        int n = snap.sizeBlocks;
        for (int iz = 0; iz < n; iz++) {
            for (int ix = 0; ix < n; ix++) {
                int t = snap.top[iz * n + ix];
                // Empty columns emit nothing, and wallBottom treats them as base height so their
                // neighbours' walls drop to baseY.
                if (t == Integer.MIN_VALUE) continue;
                int col = snap.color[iz * n + ix];
                float x0 = snap.offX + ix, x1 = x0 + 1;
                float z0 = snap.offZ + iz, z1 = z0 + 1;
                // A block at Y t fills t to t + 1, so its top face sits at t + 1; top 63 gives a
                // face at 64.
                float y = t + 1;
                quad(builder, x0, y, z0, x0, y, z1, x1, y, z1, x1, y, z0, col);
                // x-facing and z-facing walls get different shades so neighbouring steps read apart.
                int xs = shade(col, 0.8f), zs = shade(col, 0.65f);
                float b = wallBottom(snap, ix - 1, iz);
                // Walls appear only where the neighbour's surface is lower, so flat ground yields
                // tops alone.
                if (b < y) quad(builder, x0, b, z0, x0, y, z0, x0, y, z1, x0, b, z1, xs);
                b = wallBottom(snap, ix + 1, iz);
                if (b < y) quad(builder, x1, b, z0, x1, y, z0, x1, y, z1, x1, b, z1, xs);
                b = wallBottom(snap, ix, iz - 1);
                if (b < y) quad(builder, x0, b, z0, x0, y, z0, x1, y, z0, x1, b, z0, zs);
                b = wallBottom(snap, ix, iz + 1);
                if (b < y) quad(builder, x0, b, z1, x0, y, z1, x1, y, z1, x1, b, z1, zs);
            }
        }
        return builder.m_231175_();
    }

    /** A wall drops to the neighbour's top face, or to the base at the map's edge and beside an empty column. */
    private static float wallBottom(MapSnapshot snap, int ix, int iz) {
        int n = snap.sizeBlocks;
        if (ix < 0 || iz < 0 || ix >= n || iz >= n) return snap.baseY;
        int t = snap.top[iz * n + ix];
        return t == Integer.MIN_VALUE ? snap.baseY : t + 1;
    }

    private static int shade(int argb, float f) {
        // Each channel is scaled and truncated with alpha kept: 0x70 at 0.8 gives 89.6, so 0x59,
        // and at 0.65 gives 0x48.
        int r = (int) (((argb >> 16) & 0xFF) * f), g = (int) (((argb >> 8) & 0xFF) * f), b = (int) ((argb & 0xFF) * f);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    public static void quad(BufferBuilder builder, float x1, float y1, float z1, float x2, float y2, float z2,
                            float x3, float y3, float z3, float x4, float y4, float z4, int argb) {
        builder.m_5483_(x1, y1, z1).m_193479_(argb).m_5752_();
        builder.m_5483_(x2, y2, z2).m_193479_(argb).m_5752_();
        builder.m_5483_(x3, y3, z3).m_193479_(argb).m_5752_();
        builder.m_5483_(x4, y4, z4).m_193479_(argb).m_5752_();
    }

    /** The box's six faces as quads. */
    public static void box(BufferBuilder builder, float x0, float y0, float z0, float x1, float y1, float z1, int argb) {
        // Bottom and top faces, then the z0, z1, x0 and x1 sides: 24 vertices per call, into a
        // builder the caller has already begun.
        quad(builder, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, argb);
        quad(builder, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, argb);
        quad(builder, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, argb);
        quad(builder, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, argb);
        quad(builder, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, argb);
        quad(builder, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, argb);
    }
}
