// Stand-in for Minecraft 1.20.1's Blocks (the game can't be had here): air, one solid block and a bed.
package net.minecraft.world.level.block;

public final class Blocks {

    private Blocks() {
    }

    public static final Block AIR = new Block(true, false);
    public static final Block STONE = new Block(false, true);
    public static final BedBlock BED = new BedBlock();
}
