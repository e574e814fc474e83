// Stand-in for Forge's mod loading context: a registered config is read from config/<modid>-<type>.toml in the game directory.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public String modId;
    public Path gameDir;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.load(this.gameDir.resolve("config").resolve(this.modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
