// Stand-in for the game's entity: a name, a position and a facing.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class Entity {
    private final String name;
    private final double x;
    private final double y;
    private final double z;
    public float yRot;

    public Entity(String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public float m_146908_() {
        return this.yRot;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(this.x), (int) Math.floor(this.y), (int) Math.floor(this.z));
    }

    /**
     * The game gives the custom name or translated type name; here it is a literal.
     */
    public Component m_7755_() {
        return Component.literal(this.name);
    }
}
