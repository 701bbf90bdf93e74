/*
 * Checks that bond points and absorb layers reach the players who track the maid's chunk as
 * BondSyncPacket, and then land in BondNetwork's client-side cache. sweep advances the host 20
 * ticks so that one periodic sweep runs. synced counts the packets a player has received and
 * clears them, so each call measures only what came since the last one. The tests cover the
 * view-distance filter, players who arrive later or come back into view, skipping values that did
 * not change, and clearing caches when the maid leaves either side.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.example.losermaster.bond.BondNetwork;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

/** 第 15 项：羁绊值和吸收层发给追踪女仆所在区块的玩家，再进客户端缓存。 */
class BondSyncJobTest {

    /** 上次调用以来玩家收到的 BondSyncPacket。 */
    private static long synced(ServerPlayer player) {
        // Counts only BondSyncPacket among the packets queued on the player's connection field in
        // the host.
        long n = player.f_8906_.sent.stream().filter(m -> m instanceof BondNetwork.BondSyncPacket).count();
        // Clearing is what makes the next call count from zero. Tests call it once after setup to
        // drop earlier traffic.
        player.f_8906_.sent.clear();
        return n;
    }

    /** 宿主走 20 tick：世界时间恰好跨过一个 20 的倍数，于是跑一次巡检。 */
    private static void sweep(ExampleHost.World world) {
        for (int i = 0; i < 20; i++) world.server().tick();
    }

    @Test
    void sweepSendsAChangedBondToThePlayersInViewOnly() {
        ExampleHost.World world = LoadedMod.world();
        ServerPlayer far = new ServerPlayer(world.level(), "Far");
        // 176 / 16 = chunk 11, one past the view distance of 10, so this player must receive
        // nothing.
        far.m_6034_(176, 0, 0); // 第 11 个区块：超出视距 10
        world.level().m_7967_(far);
        // Drops packets sent during setup so the assertion sees only the sweep.
        synced(world.player());
        BondCapability.setPointsSafe(world.maid(), 300);

        sweep(world);

        assertEquals(1, synced(world.player()));
        assertEquals(0, synced(far));
        assertEquals(300, BondNetwork.getBond(world.maid().m_19879_()));
    }

    @Test
    void aPlayerWhoComesIntoViewLaterIsSentTheValueToo() {
        ExampleHost.World world = LoadedMod.world();
        BondCapability.setPointsSafe(world.maid(), 300);
        sweep(world);
        ServerPlayer late = new ServerPlayer(world.level(), "Late");
        world.level().m_7967_(late);
        // Clears the first player's queue so the next count shows whether the unchanged value is
        // sent to them again.
        synced(world.player());

        sweep(world);
        // The first player already has 300, so the second sweep sends them nothing while the
        // newcomer gets one packet.
        assertEquals(0, synced(world.player()));
        assertEquals(1, synced(late));

        // 走出视距再回来：她在那位客户端上已经清掉了，得再发一次
        late.m_6034_(176, 0, 0);
        // This sweep runs while she is out of view, so the sweep after the move back treats her as
        // new to this player.
        sweep(world);
        late.m_6034_(0, 0, 0);
        sweep(world);
        assertEquals(1, synced(late));
    }

    @Test
    void unchangedValuesAreNotResentAndAnAbsorbChangeIs() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        BondCapability.setPointsSafe(maid, 1024);
        // 1024 points put her at level four. One sweep charges the absorb layers to 10, as
        // asserted next.
        sweep(world); // 四级：吸收层充到 absorbMax
        assertEquals(10, BondNetwork.getAbsorbOf(maid).absorb);
        synced(world.player());

        sweep(world);
        assertEquals(0, synced(world.player()));

        // 3 damage uses up 3 layers, 10 → 7. The absorb change alone makes the next sweep send one
        // packet, and the bond stays 1024.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(maid, new DamageSource(null, null), 3f));
        sweep(world);
        assertEquals(1, synced(world.player()));
        assertEquals(7, BondNetwork.getAbsorbOf(maid).absorb);
        assertEquals(1024, BondNetwork.getBond(maid.m_19879_()));
    }

    @Test
    void aLeavingMaidClearsTheCaches() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        BondCapability.setPointsSafe(maid, 1024);
        sweep(world);
        synced(world.player());

        // 服务端：女仆离开再回来后，同样的值会再发一次
        maid.discard();
        world.level().m_7967_(maid);
        assertEquals(1, synced(world.player()));

        // 客户端：女仆离开客户端世界，按她编号缓存的东西就清掉
        ClientLevel client = new ClientLevel(1L);
        EntityMaid shown = new EntityMaid(client);
        client.m_7967_(shown);
        // Giving the client copy the server maid's id makes getBond read the cache entry under
        // that id, which holds 1024.
        shown.setId(maid.m_19879_());
        assertEquals(1024, BondNetwork.getBond(maid.m_19879_()));
        // Discarding her from the client world resets the bond for that id to 0 and removes her
        // absorb entry.
        shown.discard();
        assertEquals(0, BondNetwork.getBond(maid.m_19879_()));
        assertNull(BondNetwork.getAbsorbOf(maid));
    }
}
