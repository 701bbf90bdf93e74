/*
 * Jade plugin entry that installs JadeFavorabilityHook on the client, logging success and turning
 * any registration failure into a logged error.
 */
package com.example.losermaster.client;

import com.example.losermaster.LoserMaster;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade 客户端插件入口。
 *
 * 客户端侧在女仆好感度满后移除 Jade 悬停信息里的原版两行。注册全部包在
 * try/catch 内：失败时只是这个插件不生效，不影响游戏。
 */
@WailaPlugin("loser_master")
public class JadeFavorabilityPlugin implements IWailaPlugin {

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // If registration throws, only the tooltip trimming is lost; the game keeps loading.
        try {
            JadeFavorabilityHook.register(registration);
            LoserMaster.log("羁绊：已向 Jade 注册插件（好感度满后隐藏原版两行）。");
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：注册 Jade 插件失败，该功能本次不生效（不影响游戏）", t);
        }
    }
}
