/*
 * Moves a maid to a nearby spot that has a solid block below and non-solid blocks at body and head
 * height, and does so only when the maid's level is a ServerLevel. tryTeleport first tries the
 * horizontal direction toward the owner, when the owner is in the same level and within 64 blocks.
 * If that fails, it tries up to 12 random headings. pickSafe turns each heading into one candidate
 * column at a random configured distance and scans six heights, with isSafe checking three blocks
 * through isSolidBlock. Errors are logged or swallowed and never reach the caller.
 */
package com.example.losermaster.item;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 安全传送辅助：仅在服务端对女仆发起传送。
 * 选点逻辑：
 *  1) 优先朝向主人，按配置的距离范围随机步长；否则随机方向最多尝试 12 次；
 *  2) 在 y+2..y-3 范围内验证三格：脚下实心、身体两格非实心。
 */
public final class TeleportHelper {

    private TeleportHelper() {
    }

    public static void tryTeleport(EntityMaid maid) {
        try {
            Level level = maid.m_9236_();
            if (!(level instanceof ServerLevel serverLevel)) {
                return;
            }
            LivingEntity owner = maid.m_269323_();
            double cx = maid.m_20185_();
            double cy = maid.m_20186_();
            double cz = maid.m_20189_();

            // 方向：主人方向（若主人在同一维度且 64 格内）
            double dx = 0;
            double dz = 0;
            boolean hasDir = false;
            // The owner direction is used only when the owner is non-null, the same level object
            // and under 64 blocks away in full 3D distance.
            if (owner != null && owner.m_9236_() == level && dist(owner, maid) < 64) {
                double odx = owner.m_20185_() - cx;
                double odz = owner.m_20189_() - cz;
                double l = Math.sqrt(odx * odx + odz * odz);
                // Guards the division: an owner almost straight above or below gives a near-zero
                // horizontal length, so the random fallback is used. Example: odx=3, odz=4 gives
                // l=5, dx=0.6, dz=0.8.
                if (l > 0.01) {
                    dx = odx / l;
                    dz = odz / l;
                    hasDir = true;
                }
            }

            double[] target = null;
            if (hasDir) {
                target = pickSafe(serverLevel, cx, cy, cz, dx, dz);
            }
            if (target == null) {
                // 随机方向最多尝试 12 次
                for (int i = 0; i < 12 && target == null; i++) {
                    // Scaling the random value by 2π gives an angle, and cos/sin turn it into a
                    // unit direction for pickSafe.
                    double ang = serverLevel.m_213780_().m_188500_() * Math.PI * 2;
                    target = pickSafe(serverLevel, cx, cy, cz, Math.cos(ang), Math.sin(ang));
                }
            }
            if (target == null) {
                LoserMaster.log("\u6625\u98ce\u795d\u9882\uff1a\u672a\u627e\u5230\u5b89\u5168\u843d\u70b9\uff0c\u672c\u6b21\u4e0d\u4f20\u9001\u3002");
                return;
            }
            // The target is already centred on the block column by pickSafe.
            maid.m_6021_(target[0], target[1], target[2]);   // teleport
            LoserMaster.log(String.format("\u6625\u98ce\u795d\u9882\uff1a\u5df2\u4f20\u9001\u81f3 (%.1f, %.1f, %.1f)", target[0], target[1], target[2]));
        } catch (Throwable t) {
            LoserMaster.logError("\u4f20\u9001\u5931\u8d25\uff08\u5df2\u5ffd\u7565\uff09", t);
        }
    }

    /** 在 (cx, cy, cz) 方向 (dx, dz) 上以配置范围 [teleportMin, teleportMax] 的随机步长挑一个目标，y 在 [cy-3, cy+2] 找到落脚面。 */
    private static double[] pickSafe(ServerLevel level, double cx, double cy, double cz, double dx, double dz) {
        int minR = LoserMasterConfig.teleportMin;
        int maxR = LoserMasterConfig.teleportMax;
        // The bound is maxR - minR + 1, so min 4 and max 8 give a bound of 5; if maxR is below
        // minR, the bound is clamped to 1 and r stays at minR.
        int r = minR + level.m_213780_().m_188503_(Math.max(1, maxR - minR + 1));
        // Floors to the block column that contains the point r blocks along the direction.
        int tx = (int) Math.floor(cx + dx * r);
        int tz = (int) Math.floor(cz + dz * r);
        int baseY = (int) Math.floor(cy);
        // Scans from two blocks above down to three below, so the highest safe height wins.
        for (int dy = 2; dy >= -3; dy--) {
            int y = baseY + dy;
            if (isSafe(level, new BlockPos(tx, y, tz))) {
                // X and z are centred in the block, and y is the bottom of the free block.
                return new double[]{tx + 0.5, y, tz + 0.5};
            }
        }
        return null;
    }

    private static boolean isSafe(ServerLevel level, BlockPos pos) {
        // 包装层：避免任意异常中断
        try {
            BlockPos below = new BlockPos(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_());
            BlockPos head = new BlockPos(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_());
            boolean solidBelow = isSolidBlock(level, below);
            boolean freeAt = !isSolidBlock(level, pos);
            boolean freeHead = !isSolidBlock(level, head);
            // A spot is safe only when the block below is solid and both the spot and the block
            // above it are not.
            return solidBelow && freeAt && freeHead;
        } catch (Throwable t) {
            // Any exception marks the spot unsafe, so pickSafe moves on to the next height.
            return false;
        }
    }

    private static boolean isSolidBlock(ServerLevel level, BlockPos pos) {
        try {
            BlockState s = level.m_8055_(pos);
            return !s.m_60795_() && s.m_280296_();
        } catch (Throwable t) {
            // A failed read counts as solid, which blocks the body and head checks but satisfies
            // the floor check.
            return true;
        }
    }

    private static double dist(Entity a, Entity b) {
        double x = a.m_20185_() - b.m_20185_();
        double y = a.m_20186_() - b.m_20186_();
        double z = a.m_20189_() - b.m_20189_();
        return Math.sqrt(x * x + y * y + z * z);
    }
}
