// 替身：Minecraft 1.20.1 的 Screen（此处无法获得原游戏），什么也不画，只是个屏幕的名分。
package net.minecraft.client.gui.screens;

public class Screen {
}
