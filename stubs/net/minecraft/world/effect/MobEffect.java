// 替身：Minecraft 1.20.1 的 MobEffect（此处无法获得原游戏），有益或有害。
package net.minecraft.world.effect;

public class MobEffect {

    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    /** 是否为有益效果（isBeneficial） */
    public boolean m_8093_() {
        return beneficial;
    }
}
