// Stand-in for the game's block: its id and map colour.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.MapColor;

public record Block(String id, MapColor mapColor) {
    public Component m_49954_() {
        return Component.m_237115_("block.minecraft." + this.id);
    }
}
