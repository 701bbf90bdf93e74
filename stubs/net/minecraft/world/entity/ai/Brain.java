// 替身：Minecraft 1.20.1 的 Brain（此处无法获得原游戏），当前进行的活动。
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.schedule.Activity;

public class Brain<E> {

    /** 尽量切换当前活动：替身里的生物没有 AI 可供它指挥（setActiveActivityIfPossible） */
    public void m_21889_(Activity activity) {
    }
}
