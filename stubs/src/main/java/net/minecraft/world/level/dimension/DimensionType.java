// Stand-in for the game's dimension type: whether it has a ceiling.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63856_) {
}
