// Stand-in for Minecraft 1.20.1's Screen (the game can't be had here): a titled screen, nothing drawn.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {

    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }
}
