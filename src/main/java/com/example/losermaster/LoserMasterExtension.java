/*
 * Hooks into the maid mod through its @LittleMaidExtension interface. bindMaidBauble binds the
 * ModItems.SPRING_BLESSING item to a new SpringBlessingItem.Bauble. A null manager or any thrown
 * error is logged and skipped.
 */
package com.example.losermaster;

import com.example.losermaster.item.SpringBlessingItem;
import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

/**
 * LittleMaid 扩展：注册女仆饰品。
 */
@LittleMaidExtension
public class LoserMasterExtension implements ILittleMaid {

    @Override
    public void bindMaidBauble(BaubleManager baubleManager) {
        try {
            if (baubleManager == null) {
                LoserMaster.log("饰品注册失败：BaubleManager 为 null");
                return;
            }
            // Binds the item to a new Bauble instance on each call.
            baubleManager.bind(ModItems.SPRING_BLESSING, new SpringBlessingItem.Bauble());
            LoserMaster.log("已注册女仆饰品：春风祝颂你的旅途");
        } catch (Throwable t) {
            LoserMaster.logError("注册女仆饰品失败", t);
        }
    }
}
