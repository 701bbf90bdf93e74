/*
 * Pushes each maid's bond points, and optionally its absorb layer, from the server to clients,
 * where they are cached for display by entity key. On the server, both sync paths compare against
 * LAST_SENT and LAST_ABSORB to decide whether the value changed. They then ask unsent which
 * chunk-tracking players still need the value. Only those players get a BondSyncPacket over the
 * channel that register creates. On the client, handle fills CLIENT_CACHE and CLIENT_ABSORB, and
 * the getters read them back. The join and leave event hooks reset both sides, so a reused key or
 * a returning maid starts fresh.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 羁绊值 → 客户端（Jade 仅显示）的单向同步。
 *
 * 服务端权威：服务端羁绊值变化时调用 sync，
 * 把「女仆实体 entityId → 当前羁绊值」同步给跟踪该实体区块的客户端玩家。
 * 客户端 Jade 插件据 entityId 取值展示。
 *
 * 服务端分别用 LAST_SENT / LAST_ABSORB 记录上次发送的羁绊值与吸收值，SENT_TO 记录哪些玩家已收到；
 * 只有【羁绊值】或【吸收层】发生变化、或有跟踪玩家还没收到时才发包（避免每 tick 刷屏），
 * 客户端用 CLIENT_CACHE / CLIENT_ABSORB 缓存展示。
 *
 * 硬保护：任何网络/查询异常一律 catch(Throwable) 吞掉，绝不能影响游戏。
 */
public final class BondNetwork {

    /** 吸收层客户端显示状态：吸收值 + 冷却结束时刻。 */
    public static final class AbsorbState {
        public final int absorb;
        public final long cooldownEnd;

        public AbsorbState(int absorb, long cooldownEnd) {
            // Negative inputs are clamped to zero here, so a cached state never holds a negative
            // absorb value or cooldown end.
            this.absorb = Math.max(0, absorb);
            this.cooldownEnd = Math.max(0L, cooldownEnd);
        }
    }

    /**
     * Jade 客户端侧查询：取指定实体当前的吸收层显示状态（无数据返回 null）。
     * 由服务端 sync 经 BondSyncPacket 回填进 CLIENT_ABSORB 缓存。
     */
    public static AbsorbState getAbsorbOf(net.minecraft.world.entity.Entity e) {
        try {
            if (e == null) return null;
            // Looks the entity up by its m_19879_ value; a missing entry and any exception both
            // come back as null.
            return CLIENT_ABSORB.get(e.m_19879_());
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** 协议版本号（客户端/服务端版本不一致时由 Forge 协议协商拒绝连接）。 */
    public static final String PROTOCOL_VERSION = "1";

    /** 通道 ID：loser_master:bond_sync。 */
    private static final ResourceLocation CHANNEL_NAME =
            new ResourceLocation("loser_master", "bond_sync");

    /** simple 通道里本包的消息 ID。 */
    private static final int MSG_BOND_SYNC = 0;

    /** 注册完成标记：多线程 / 重复调用都只注册一次。 */
    private static volatile boolean registered = false;

    /** 通道实例（注册完成后非空）。 */
    private static SimpleChannel CHANNEL;

    // ----- 服务端侧缓存 -----

    /** 服务端：上次发送的羁绊值。 */
    private static final Map<Integer, Integer> LAST_SENT = new HashMap<>();

    /** 服务端：上次发送的吸收值，变化才重发，避免每 tick 刷屏。 */
    private static final Map<Integer, Integer> LAST_ABSORB = new HashMap<>();

    /** 服务端：当前值已送达的玩家；值一变就清空，离开视距的玩家也移出，回来时补发。 */
    private static final Map<Integer, java.util.Set<java.util.UUID>> SENT_TO = new HashMap<>();

    // ----- 客户端 Jade 显示缓存 -----

    /** 客户端：最近一次收到的「实体ID → 羁绊值」。 */
    private static final Map<Integer, Integer> CLIENT_CACHE = new HashMap<>();

    /** 客户端：最近一次收到的「实体ID → 吸收状态」。 */
    private static final Map<Integer, AbsorbState> CLIENT_ABSORB = new HashMap<>();

    /** 建立网络通道并注册同步包（双重检查，只注册一次）。 */
    public static void register() {
        // This first check reads the volatile flag without locking. The second check inside the
        // lock stops two threads that both passed it from creating the channel twice.
        if (registered) return;
        synchronized (BondNetwork.class) {
            if (registered) return;
            try {
                // Both accepted-version predicates compare with PROTOCOL_VERSION, so Forge's
                // negotiation rejects a peer that reports any other string.
                CHANNEL = NetworkRegistry.newSimpleChannel(CHANNEL_NAME, () -> PROTOCOL_VERSION,
                        PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
                // Message ID 0 binds the packet class to its encode, decode and handle methods.
                // Both sides must register the same ID for incoming bytes to reach handle.
                CHANNEL.registerMessage(MSG_BOND_SYNC, BondSyncPacket.class, BondSyncPacket::encode,
                        BondSyncPacket::decode, BondSyncPacket::handle);
                // Set only after both calls succeed, so isReady stays false if either call throws.
                registered = true;
                LoserMaster.log("羁绊：网络通道已建立（loser_master:bond_sync，协议 1）。");
            } catch (Throwable e) {
                // Leaving the flag false lets a later register call try the whole setup again.
                registered = false;
                LoserMaster.logError("羁绊：建立网络通道失败（Jade 羁绊行将一直显示 0）", e);
            }
        }
    }

    /** 通道是否已可用。 */
    public static boolean isReady() {
        // sync and sendTo return early while this is false, so nothing is sent before registration
        // finishes.
        return registered && CHANNEL != null;
    }

    /** 同步新羁绊值（不带吸收层）。 */
    public static void sync(EntityMaid maid, int newPoints) {
        try {
            if (maid == null) return;
            // Goes through the int-key overload, which sends the two-argument packet. That packet
            // carries absorb and cooldown as 0, so the client's absorb entry is reset to 0 as
            // well.
            sync(maid.m_19879_(), maid, newPoints);
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：同步羁绊值失败（已忽略）", t);
        }
    }

    /** 同步羁绊值与吸收层；两者均与上次发送相同时不发包。 */
    public static void sync(EntityMaid maid, int points, int absorb, long cooldownEnd) {
        try {
            if (maid == null) return;
            int id = maid.m_19879_();
            // Points and cooldown are clamped before the comparison, so LAST_SENT always stores
            // the clamped value that was actually sent.
            int pts = Math.max(0, points);
            long ce = Math.max(0L, cooldownEnd);
            Integer lastP = LAST_SENT.get(id);
            Integer lastA = LAST_ABSORB.get(id);
            // The values count as unchanged only when stored points and stored absorb both exist
            // and both match. The first call for a key therefore counts as changed. cooldownEnd
            // plays no part in this test.
            boolean unchanged = lastP != null && lastP == pts && lastA != null && lastA == absorb;
            // Returns before SENT_TO is touched when there is no level or its f_46443_ flag is
            // set. Together with the null check, this is what the ServerLevel cast below depends
            // on.
            if (maid.m_9236_() == null || maid.m_9236_().f_46443_) return;
            // unsent both filters the list and marks the remaining players as received, so it must
            // run before the send.
            java.util.List<ServerPlayer> tracking = unsent(id, trackingPlayers((ServerLevel) maid.m_9236_(), maid), unchanged);
            if (tracking.isEmpty()) return;
            sendTo(tracking, new BondSyncPacket(id, pts, absorb, ce));
            // The last values are stored only after a send. If nobody is tracking, nothing is
            // stored, and the next call still counts as changed.
            LAST_SENT.put(id, pts);
            LAST_ABSORB.put(id, absorb);
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：同步羁绊值/吸收层失败（已忽略）", t);
        }
    }

    // ==================================================================
    // 服务端：羁绊值变化时把新值同步给客户端
    // ==================================================================

    /**
     * 服务端：把女仆 entityId 的新羁绊值同步给跟踪该实体区块的玩家。
     *
     * 只有当新值与 LAST_SENT 里记录的上次值不同、或有跟踪玩家还没收到时才发包，避免重复刷屏。
     *
     * @param entityId  女仆实体 ID（客户端用于取值展示）
     * @param maid      女仆实体（用于取区块位置定位跟踪玩家）
     * @param newPoints 新的羁绊值
     */
    public static void sync(int entityId, net.minecraft.world.entity.Entity maid, int newPoints) {
        try {
            if (!isReady()) return;
            int pts = Math.max(0, newPoints);
            Integer prev = LAST_SENT.get(entityId);
            // 羁绊值与上次发送相同：只补发给还没收到的玩家
            boolean unchanged = prev != null && prev == pts;
            if (maid == null || maid.m_9236_() == null || maid.m_9236_().f_46443_) return;
            java.util.List<ServerPlayer> tracking = unsent(entityId, trackingPlayers((ServerLevel) maid.m_9236_(), maid), unchanged);
            if (tracking.isEmpty()) return;
            // Sends the two-argument packet, so absorb goes out as 0 while LAST_ABSORB is left as
            // it was.
            sendTo(tracking, new BondSyncPacket(entityId, pts));
            LAST_SENT.put(entityId, pts);
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：同步羁绊值失败（已忽略）", t);
        }
    }

    /**
     * 从跟踪玩家里挑出还没收到当前值的（并记为已收到）；值变了则人人都要发。
     * 已不在跟踪的玩家移出记录：客户端那边已清掉缓存，回来时得重发。
     */
    private static java.util.List<ServerPlayer> unsent(int id, java.util.List<ServerPlayer> tracking, boolean unchanged) {
        // Creates the per-key set on first use. The set lives until onEntityLeaveLevel removes it.
        java.util.Set<java.util.UUID> got = SENT_TO.computeIfAbsent(id, k -> new java.util.HashSet<>());
        // A changed value cancels every earlier delivery, so every player who is tracking has to
        // be sent the value again.
        if (!unchanged) got.clear();
        // Drops the UUIDs of players who no longer track the chunk. If they come back into range,
        // they are missing from the set and get the current value again.
        got.removeIf(u -> tracking.stream().noneMatch(p -> u.equals(p.m_20148_())));
        // Set.add returns false for a player who is already recorded, so that player is removed
        // from the list; everyone else is recorded and kept. Example: with got={A} and
        // tracking=[A,B] unchanged, the list becomes [B] and got becomes {A,B}.
        tracking.removeIf(p -> !got.add(p.m_20148_()));
        return tracking;
    }

    private static void sendTo(java.util.List<ServerPlayer> players, BondSyncPacket packet) {
        try {
            if (!isReady() || players == null || players.isEmpty()) return;
            for (ServerPlayer p : players) {
                if (p == null) continue;
                // The supplier captures this iteration's p, so each send targets exactly one
                // player.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：发送同步包失败（已忽略）", t);
        }
    }

    /**
     * 服务端：取所有跟踪该实体所在区块的服务端玩家。
     *
     * 通过 ChunkMap.m_183262_(ChunkPos, boolean) 取跟踪该区块的玩家列表；
     * 任何查询失败一律 catch(Throwable) 返回空列表，绝不崩溃。
     */
    private static java.util.List<ServerPlayer> trackingPlayers(ServerLevel level, net.minecraft.world.entity.Entity e) {
        // A fresh mutable list is needed because unsent removes elements from it in place.
        java.util.List<ServerPlayer> out = new java.util.ArrayList<>();
        try {
            if (level == null || e == null) return out;
            net.minecraft.server.level.ServerChunkCache cache = level.m_7726_();
            if (!(cache instanceof net.minecraft.server.level.ServerChunkCache)) return out;
            net.minecraft.server.level.ChunkMap chunkMap = cache.f_8325_;
            if (chunkMap == null) return out;
            java.util.List<ServerPlayer> players =
                    chunkMap.m_183262_(new net.minecraft.world.level.ChunkPos(e.m_20183_()), false);
            if (players != null) {
                out.addAll(players);
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：查询跟踪玩家失败（已忽略）", t);
        }
        return out;
    }

    // ==================================================================
    // 客户端：按 entityId 取当前展示值
    // ==================================================================

    /**
     * Jade 客户端侧查询：取指定实体当前的羁绊值（无数据返回 0）。
     * 由服务端 sync 经 BondSyncPacket 回填进 CLIENT_CACHE。
     */
    public static int getBond(int entityId) {
        Integer v = CLIENT_CACHE.get(entityId);
        // A missing entry and a negative value both read as 0, so callers cannot tell "no data
        // yet" apart from zero points.
        return v == null ? 0 : Math.max(0, v);
    }

    /**
     * 【客户端/Jade】取指定实体当前的羁绊值。
     * @param e 实体（如客户端侧的女仆实例）
     * @return 当前羁绊值，null 或不可取时返回 0
     */
    public static int getBondOf(net.minecraft.world.entity.Entity e) {
        try {
            if (e == null) return 0;
            return getBond(e.m_19879_());
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** 清空客户端缓存（羁绊值与吸收状态）。 */
    public static void clearClientCache() {
        try {
            CLIENT_CACHE.clear();
            CLIENT_ABSORB.clear();
        } catch (Throwable ignored) {
        }
    }

    // ==================================================================
    // 实体进出世界的事件钩子
    // ==================================================================

    /**
     * 实体进入世界：若为女仆，客户端清掉该 entityId 的旧缓存；
     * 服务端发一次当前羁绊值，避免客户端首次拿不到数据。
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        try {
            if (event == null || event.getEntity() == null) return;
            if (!(event.getEntity() instanceof EntityMaid)) return;
            EntityMaid maid = (EntityMaid) event.getEntity();
            // A null level also takes this branch, which only clears the caches and never syncs.
            if (event.getLevel() == null || event.getLevel().f_46443_) {
                // 客户端：清掉旧缓存（防止 entityId 复用导致显示串号）；
                //        真值靠下一次收到 BondSyncPacket 写入。
                CLIENT_CACHE.remove(maid.m_19879_());
                CLIENT_ABSORB.remove(maid.m_19879_());
                return;
            }
            // Sends through the overload without absorb, so the client's absorb entry holds 0
            // until a four-argument sync arrives.
            int bond = BondCapability.getPointsSafe(maid);
            sync(maid, bond);
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：处理女仆进场同步失败（已忽略）", t);
        }
    }

    /**
     * 实体离开世界：清理缓存，避免内存泄露与 entityId 复用后的幻影值。
     */
    @SubscribeEvent
    public void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        try {
            if (event == null || event.getEntity() == null) return;
            if (!(event.getEntity() instanceof EntityMaid)) return;
            int id = event.getEntity().m_19879_();
            // Unlike the join hook, a null level here falls into the server branch.
            if (event.getLevel() != null && event.getLevel().f_46443_) {
                CLIENT_CACHE.remove(id);
                CLIENT_ABSORB.remove(id);
            } else {
                // 服务端：让下次重进场景时能重发一次，不卡在「已发过同值」的去重逻辑上
                LAST_SENT.remove(id);
                LAST_ABSORB.remove(id);
                // Removing SENT_TO as well means that, after re-entry, the first sync treats every
                // tracking player as not yet sent.
                SENT_TO.remove(id);
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：清理羁绊缓存失败（已忽略）", t);
        }
    }

    // ==================================================================
    // 网络包：服务端→客户端 单向同步
    // ==================================================================

    /**
     * 羁绊值同步包（服务端→客户端）。
     *
     * 字段：entityId（女仆实体 ID）、羁绊值、吸收值、吸收层冷却结束时刻。
     * 客户端收到后写入 CLIENT_CACHE / CLIENT_ABSORB。
     */
    public static final class BondSyncPacket {
        private final int entityId;
        private final int bondPoints;
        /** 吸收层当前值。 */
        private final int absorb;
        /** 吸收层冷却结束时刻。 */
        private final long cooldownEnd;

        public BondSyncPacket(int entityId, int bondPoints) {
            this(entityId, bondPoints, 0, 0L);
        }

        public BondSyncPacket(int entityId, int bondPoints, int absorb, long cooldownEnd) {
            this.entityId = entityId;
            this.bondPoints = Math.max(0, bondPoints);
            this.absorb = Math.max(0, absorb);
            this.cooldownEnd = Math.max(0L, cooldownEnd);
        }

        /**
         * The field order must match decode exactly: int, int, int, then long, 20 bytes in all.
         */
        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(this.entityId);
            buf.writeInt(this.bondPoints);
            buf.writeInt(this.absorb);
            buf.writeLong(this.cooldownEnd);
        }

        public static BondSyncPacket decode(FriendlyByteBuf buf) {
            int eid = buf.readInt();
            int pts = buf.readInt();
            int absorb = buf.readInt();
            long cd = buf.readLong();
            // Values go through the four-argument constructor again, so negative values read from
            // the buffer are clamped on the receiving side too.
            return new BondSyncPacket(eid, pts, absorb, cd);
        }

        public void handle(Supplier<NetworkEvent.Context> ctxSup) {
            try {
                NetworkEvent.Context ctx = ctxSup.get();
                if (ctx != null) {
                    // enqueueWork moves the map writes onto the receiving side's main thread.
                    // setPacketHandled is called at once, outside the queued work.
                    ctx.enqueueWork(() -> {
                        // 客户端写入缓存时再防御一次（网络异常不能崩）
                        try {
                            CLIENT_CACHE.put(this.entityId, Math.max(0, this.bondPoints));
                            CLIENT_ABSORB.put(this.entityId, new AbsorbState(this.absorb, this.cooldownEnd));
                        } catch (Throwable inner) {
                            LoserMaster.logError("羁绊：写入客户端缓存失败（已忽略）", inner);
                        }
                    });
                    ctx.setPacketHandled(true);
                } else {
                    // 无 Context 时直接写入羁绊值
                    CLIENT_CACHE.put(this.entityId, Math.max(0, this.bondPoints));
                }
            } catch (Throwable t) {
                LoserMaster.logError("羁绊：处理同步包失败（已忽略）", t);
            }
        }
    }

    // ==================================================================
    // 调试辅助
    // ==================================================================

    /**
     * 【调试·只读】导出客户端缓存快照（entityId=羁绊值）。
     * @return 形如 ["12345=300","23456=0"] 的列表
     */
    public static java.util.List<String> describeClientCache() {
        java.util.List<String> out = new java.util.ArrayList<>();
        try {
            // Iterates over a copy of the key set, so changes to CLIENT_CACHE made after the copy
            // do not disturb the loop.
            for (Integer eid : new java.util.ArrayList<>(CLIENT_CACHE.keySet())) {
                Integer v = CLIENT_CACHE.get(eid);
                out.add(eid + "=" + (v == null ? 0 : v));
            }
        } catch (Throwable ignored) {
        }
        return out;
    }

    /** 【调试·只读】返回服务端 LAST_SENT 已缓存条目数。 */
    public static int serverTrackedCount() {
        return LAST_SENT.size();
    }

    /**
     * 【调试】把指定 entityId 从服务端 LAST_SENT / LAST_ABSORB 缓存中移除，
     * 使后续同步不会因「值未变化」而被跳过。不影响任何真实羁绊数据。
     */
    public static void forgetServerValue(int entityId) {
        // SENT_TO is kept. The next sync then finds no stored value, counts it as changed, clears
        // SENT_TO and resends to every tracking player.
        try { LAST_SENT.remove(entityId); LAST_ABSORB.remove(entityId); } catch (Throwable ignored) {}
    }

    /**
     * 【调试·只读】客户端 ClientLevel 是否存在该 entityId 的实体。
     */
    public static boolean clientHasEntity(int entityId) {
        try {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc == null) return false;
            net.minecraft.client.multiplayer.ClientLevel lvl = mc.f_91073_;
            // Any failure while reading the client instance or its level returns false.
            return lvl != null && lvl.m_6815_(entityId) != null;
        } catch (Throwable t) {
            return false;
        }
    }

}
