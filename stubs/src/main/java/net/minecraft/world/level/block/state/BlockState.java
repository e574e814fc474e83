// Stand-in for the game's block state: a block, air when its id is air.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;

public record BlockState(Block m_60734_) {
    public boolean m_60795_() {
        return this.m_60734_.id().equals("air");
    }

    public MapColor m_284242_(BlockGetter level, BlockPos pos) {
        return this.m_60734_.mapColor();
    }
}
