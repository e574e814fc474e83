// Stand-in for the game's vertex sorting modes.
package com.mojang.blaze3d.vertex;

public enum VertexSorting {
    f_276450_,
    f_276633_
}
