/*
 * Adds bond information to the Jade tooltip of a maid when AddJadeInfoEvent fires and the
 * bondShowJade config flag is on. It gets the bond value from BondNetwork's client cache when the
 * maid's level is client-side, and from BondCapability otherwise. BondLevels.jadeText turns that
 * value into a line. An extra-health line follows only when a bond line was produced and the level
 * reaches 4. Lines go to the tooltip through an add(Component) method found by reflection once and
 * cached in the two volatile fields.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.github.tartaricacid.touhoulittlemaid.api.event.AddJadeInfoEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BondJadeHandler {
    /**
     * Together with addMethodResolved, this caches the lookup. The flag is written after the
     * method, so a reader that sees the flag set also sees the final method or null.
     */
    private static volatile Method addComponentMethod = null;
    private static volatile boolean addMethodResolved = false;

    @SubscribeEvent
    public void onAddJadeInfo(AddJadeInfoEvent event) {
        try {
            if (event == null || event.getMaid() == null || event.getTooltip() == null) {
                return;
            }
            if (!LoserMasterConfig.bondShowJade) {
                return;
            }
            EntityMaid maid = event.getMaid();

            int favorability = maid.getFavorability();
            int bond = bondFor(maid);
            String bondLine = BondLevels.jadeText(bond, favorability);
            // A null line means nothing is shown for this maid, and the absorb line is skipped
            // along with it.
            if (bondLine == null) {
                return;
            }
            addLine(event.getTooltip(), bondLine);

            if (BondLevels.levelOf(bond) >= 4) {
                String absorbLine = absorbText(maid);
                if (absorbLine != null) {
                    addLine(event.getTooltip(), absorbLine);
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：Jade 追加显示行失败（已忽略）", t);
        }
    }

    /**
     * If the level cannot be read, the maid is treated as client-side and the client cache is
     * used. Any other failure gives 0.
     */
    private static int bondFor(EntityMaid maid) {
        try {
            boolean client = false;
            try {
                client = maid.m_9236_().f_46443_;
            } catch (Throwable t) {
                client = true;
            }
            if (client) {
                return BondNetwork.getBondOf(maid);
            }
            return BondCapability.getPointsSafe(maid);
        } catch (Throwable t) {
            return 0;
        }
    }

    private static String absorbText(EntityMaid maid) {
        try {
            boolean client = maid.m_9236_().f_46443_;

            // The server side has the capability and the game time, so only this branch can print
            // the remaining cooldown. Example: 7380 ticks left gives 369 seconds, shown as 6
            // minutes 9 seconds.
            if (!client) {
                BondCapability.IBond bond = BondCapability.get(maid);
                if (bond == null) {
                    return null;
                }
                int absorb = bond.getAbsorb();
                long cooldownEnd = bond.getAbsorbCooldownEnd();
                if (absorb <= 0 && cooldownEnd <= 0L) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("额外血量：").append(absorb).append(" / ")
                        .append(LoserMasterConfig.bondAbsorbMax);
                long now = maid.m_9236_().m_46467_();
                if (cooldownEnd > now) {
                    long remain = (cooldownEnd - now) / 20L;
                    sb.append("（冷却中，剩余 ").append(remain / 60L).append(" 分 ")
                            .append(remain % 60L).append(" 秒）");
                }
                return sb.toString();
            }

            BondNetwork.AbsorbState state = BondNetwork.getAbsorbOf(maid);
            if (state == null) {
                return null;
            }
            // No line is shown when there is neither extra health nor a recorded cooldown. On the
            // client, any positive cooldown end prints only "cooling", because no time comparison
            // is made.
            if (state.absorb <= 0 && state.cooldownEnd <= 0L) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("额外血量：").append(state.absorb).append(" / ")
                    .append(LoserMasterConfig.bondAbsorbMax);
            if (state.cooldownEnd > 0L) {
                sb.append("（冷却中）");
            }
            return sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    private static void addLine(Object tooltip, String text) {
        try {
            Method method = resolveAddMethod(tooltip);
            if (method == null) {
                return;
            }
            method.invoke(tooltip, Component.m_237113_(text));
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：调用 Jade tooltip.add 失败（已忽略）", t);
        }
    }

    /**
     * Double-checked lookup: the first call scans the tooltip's public methods for add with
     * exactly one Component parameter, and later calls reuse that result, even for a different
     * tooltip class. The flag is set even when nothing was found or the scan threw, so a failed
     * lookup is never retried and bond lines stay hidden.
     */
    private static Method resolveAddMethod(Object tooltip) {
        if (addMethodResolved) {
            return addComponentMethod;
        }
        synchronized (BondJadeHandler.class) {
            if (addMethodResolved) {
                return addComponentMethod;
            }
            try {
                for (Method m : tooltip.getClass().getMethods()) {
                    if (!"add".equals(m.getName())) {
                        continue;
                    }
                    Class<?>[] params = m.getParameterTypes();
                    if (params.length == 1 && params[0] == Component.class) {
                        addComponentMethod = m;
                        break;
                    }
                }
                if (addComponentMethod == null) {
                    LoserMaster.log("羁绊：未找到 Jade 的 ITooltip.add(Component)，羁绊行将不显示。");
                }
            } catch (Throwable t) {
                LoserMaster.logError("羁绊：解析 Jade tooltip 方法失败（已忽略）", t);
            }
            addMethodResolved = true;
            return addComponentMethod;
        }
    }
}
