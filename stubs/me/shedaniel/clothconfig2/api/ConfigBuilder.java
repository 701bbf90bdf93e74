// 替身：Cloth Config 的 ConfigBuilder（此处无法获得该库），把各个分类收集成配置界面。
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

    /** 这里不画也不关界面，用不着父界面。 */
    public ConfigBuilder setParentScreen(Screen parentScreen) {
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    /** 只管布局：这里什么都不画。 */
    public ConfigBuilder setGlobalized(boolean globalized) {
        return this;
    }

    /** 只管布局：这里什么都不画。 */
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
