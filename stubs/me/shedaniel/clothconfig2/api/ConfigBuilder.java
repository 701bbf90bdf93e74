// Stand-in for Cloth Config's ConfigBuilder (the library can't be had here): collects categories into a config screen.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.Map;

import me.shedaniel.clothconfig2.gui.ConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfigBuilder {

    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private Runnable savingRunnable;

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    /** 标题只给人看，这里不画，也就不必记。 */
    public ConfigBuilder setTitle(Component title) {
        return this;
    }

    /** Nothing is drawn or closed here: the parent screen is not needed. */
    public ConfigBuilder setParentScreen(Screen parentScreen) {
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    /** Layout only: nothing is drawn here. */
    public ConfigBuilder setGlobalized(boolean globalized) {
        return this;
    }

    /** Layout only: nothing is drawn here. */
    public ConfigBuilder setGlobalizedExpanded(boolean globalizedExpanded) {
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public ConfigCategory getOrCreateCategory(Component name) {
        return categories.computeIfAbsent(name.getString(), key -> new ConfigCategory(name));
    }

    public Screen build() {
        return new ConfigScreen(categories.values(), savingRunnable);
    }
}
