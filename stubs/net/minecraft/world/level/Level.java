// Stand-in for Minecraft 1.20.1's Level (the game can't be had here): game time, random, blocks by position, entities.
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

    /** isClientSide */
    public final boolean f_46443_;
    private long gameTime;
    private final RandomSource random;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    /** Host helper: every entity event broadcast, in order. */
    public final List<Map.Entry<Entity, Byte>> entityEvents = new ArrayList<>();

    protected Level(boolean clientSide, long seed) {
        this.f_46443_ = clientSide;
        this.random = new RandomSource(seed);
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** Host helper */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return random;
    }

    /** getBlockState: air where nothing was set */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultState();
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /** addFreshEntity: posts EntityJoinLevelEvent and keeps the entity unless it was cancelled */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Host helper (Entity.discard): drops the entity and posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(area)) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** Host helper: the loaded entities. */
    public List<Entity> entities() {
        return List.copyOf(entities);
    }

    /** getPlayerByUUID */
    public Player getPlayerByUUID(UUID id) {
        for (Entity e : entities) {
            if (e instanceof Player p && id.equals(p.m_20148_())) return p;
        }
        return null;
    }

    /** broadcastEntityEvent */
    public void m_7605_(Entity entity, byte event) {
        entityEvents.add(new AbstractMap.SimpleEntry<>(entity, event));
    }

    /** Host helper: one game tick: time goes on and every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            e.tick();
        }
    }
}
