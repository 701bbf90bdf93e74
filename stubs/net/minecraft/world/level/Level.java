// 替身：Minecraft 1.20.1 的 Level（此处无法获得原游戏），游戏时间、随机数、按位置存放的方块和实体。
package net.minecraft.world.level;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {

    /** 是否客户端（isClientSide） */
    public final boolean f_46443_;
    private long gameTime;
    private final RandomSource random;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    /** 宿主辅助：广播过的每个实体事件，按先后顺序。 */
    public final List<Map.Entry<Entity, Byte>> entityEvents = new ArrayList<>();

    protected Level(boolean clientSide, long seed) {
        this.f_46443_ = clientSide;
        this.random = new RandomSource(seed);
    }

    /** 游戏时间（getGameTime） */
    public long m_46467_() {
        return gameTime;
    }

    /** 宿主辅助 */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** 随机数源（getRandom） */
    public RandomSource m_213780_() {
        return random;
    }

    /** 取方块状态：没设置过的位置是空气（getBlockState） */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultState();
    }

    /** 放置方块（setBlock） */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Ignores flags and always returns true; the game sends updates by flags and returns false
        // when nothing changed.
        blocks.put(pos, state);
        return true;
    }

    /** 加入新实体：发出 EntityJoinLevelEvent，没被取消就留下该实体（addFreshEntity） */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** 宿主辅助（Entity.discard）：移除实体并发出 EntityLeaveLevelEvent。 */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** 按类型取范围内的实体（getEntitiesOfClass） */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(area)) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** 宿主辅助：已加载的实体。 */
    public List<Entity> entities() {
        return List.copyOf(entities);
    }

    /** 按 UUID 找玩家（getPlayerByUUID） */
    public Player getPlayerByUUID(UUID id) {
        for (Entity e : entities) {
            if (e instanceof Player p && id.equals(p.m_20148_())) return p;
        }
        return null;
    }

    /** 广播实体事件（broadcastEntityEvent） */
    public void m_7605_(Entity entity, byte event) {
        entityEvents.add(new AbstractMap.SimpleEntry<>(entity, event));
    }

    /** 宿主辅助：走一个游戏 tick，时间前进，每个实体各 tick 一次。 */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            e.tick();
        }
    }
}
