// Stand-in for the game's living entity.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public LivingEntity(String name, double x, double y, double z) {
        super(name, x, y, z);
    }
}
