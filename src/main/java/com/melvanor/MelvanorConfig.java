/*
 * Holds the map screen's client settings as spec values built once in the static block; the mod's
 * constructor registers SPEC as the client config, and every key lives under the [map] table.
 */
package com.melvanor;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client settings, read from config/melvanor-client.toml: how the map screen starts. */
public final class MelvanorConfig {
    public static final ForgeConfigSpec.BooleanValue ORTHOGRAPHIC;
    public static final ForgeConfigSpec.BooleanValue SHOW_ENTITIES;
    public static final ForgeConfigSpec.BooleanValue CHUNK_GRID;
    public static final ForgeConfigSpec.IntValue DEFAULT_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_RADIUS;
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("map");
        ORTHOGRAPHIC = b.comment("Start in orthographic projection instead of perspective.").define("orthographic", false);
        SHOW_ENTITIES = b.comment("Start with entity markers and player labels shown.").define("showEntities", true);
        CHUNK_GRID = b.comment("Start with the chunk grid shown.").define("chunkGrid", false);
        // The tests show 0 with render distance 16 opening 25 x 25 chunks (radius 12) and with 2
        // opening 9 x 9 (radius 4).
        DEFAULT_RADIUS = b.comment("Map radius in chunks when the screen opens; 0 follows the render distance, up to 12.")
                .defineInRange("defaultRadius", 0, 0, 32);
        MAX_RADIUS = b.comment("Largest radius the radius slider offers, in chunks.").defineInRange("maxRadius", 16, 4, 32);
        b.pop();
        SPEC = b.build();
    }

    private MelvanorConfig() {
    }
}
