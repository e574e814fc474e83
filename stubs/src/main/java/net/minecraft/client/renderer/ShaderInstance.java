// Stand-in for the game's shader: nothing is rendered.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
