// Stand-in for the game's level: its build heights and dimension; the launcher or a test gives its blocks and biomes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level implements BlockGetter {
    private final int minY;
    private final int maxY;
    private final DimensionType type;

    protected Level(int minY, int maxY, DimensionType type) {
        this.minY = minY;
        this.maxY = maxY;
        this.type = type;
    }

    public int m_141937_() {
        return this.minY;
    }

    public int m_151558_() {
        return this.maxY;
    }

    public DimensionType m_6042_() {
        return this.type;
    }

    public abstract Holder<Biome> m_204166_(BlockPos pos);

    public abstract int m_6924_(Heightmap.Types type, int x, int z);
}
