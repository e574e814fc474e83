// Stand-in for the game's client level: a level and the entities in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public abstract class ClientLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();

    protected ClientLevel(int minY, int maxY, DimensionType type) {
        super(minY, maxY, type);
    }

    public Iterable<Entity> m_104735_() {
        return this.entities;
    }
}
