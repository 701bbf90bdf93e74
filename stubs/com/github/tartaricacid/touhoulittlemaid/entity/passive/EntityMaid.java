// 替身：Touhou Little Maid 的 EntityMaid（此处无法获得 TLM），好感度、日程、居家模式；会发出 MaidTickEvent。
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.favorability.FavorabilityManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityMaid extends TamableAnimal {

    private final FavorabilityManager favorabilityManager = new FavorabilityManager();
    private Activity schedule = Activity.f_37980_;
    private boolean homeMode;

    public EntityMaid(Level level) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("touhou_little_maid:maid")), level);
    }

    @Override
    public void tick() {
        super.tick();
        MinecraftForge.EVENT_BUS.post(new MaidTickEvent(this));
    }

    public FavorabilityManager getFavorabilityManager() {
        return favorabilityManager;
    }

    public int getFavorability() {
        return favorabilityManager.getFavorability();
    }

    /** 女仆日程里此刻的活动。 */
    public Activity getScheduleDetail() {
        return schedule;
    }

    /** 宿主辅助 */
    public void setScheduleDetail(Activity activity) {
        this.schedule = activity;
    }

    public boolean isHomeModeEnable() {
        return homeMode;
    }

    public void setHomeModeEnable(boolean homeMode) {
        this.homeMode = homeMode;
    }

    public boolean isMaidInSittingPose() {
        return m_21825_();
    }
}
