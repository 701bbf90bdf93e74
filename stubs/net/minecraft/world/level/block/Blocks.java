// 替身：Minecraft 1.20.1 的 Blocks（此处无法获得原游戏），空气、一种实心方块和一张床。
package net.minecraft.world.level.block;

public final class Blocks {

    private Blocks() {
    }

    public static final Block AIR = new Block(true, false);
    public static final Block STONE = new Block(false, true);
    public static final BedBlock BED = new BedBlock();
}
