// Stand-in for Minecraft 1.20.1's BedPart (the game can't be had here).
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
