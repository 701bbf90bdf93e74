// 替身：Minecraft 1.20.1 的 Attribute（此处无法获得原游戏），一个默认值；和原游戏一样，每个属性只等于它自己（按引用比较）。
package net.minecraft.world.entity.ai.attributes;

public final class Attribute {

    private final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double defaultValue() {
        return defaultValue;
    }
}
