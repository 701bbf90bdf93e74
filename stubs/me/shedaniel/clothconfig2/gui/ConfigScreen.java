// 替身：Cloth Config 的配置界面（此处无法获得该库），按分类放好的条目，外加保存按钮。
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreen extends Screen {

    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ConfigScreen(Collection<ConfigCategory> categories, Runnable savingRunnable) {
        this.categories = new ArrayList<>(categories);
        this.savingRunnable = savingRunnable;
    }

    /** 宿主辅助：该分类下叫这个名字的条目。 */
    @SuppressWarnings("unchecked")
    public <T> AbstractConfigListEntry<T> entry(String categoryName, String entryName) {
        for (ConfigCategory category : categories) {
            if (category.getCategoryKey().getString().equals(categoryName)) {
                for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                    if (entry.getFieldName().getString().equals(entryName)) {
                        return (AbstractConfigListEntry<T>) entry;
                    }
                }
            }
        }
        throw new IllegalArgumentException("No entry '" + entryName + "' in category '" + categoryName + "'");
    }

    /** 宿主辅助，相当于保存按钮：各条目按添加顺序保存，然后执行 savingRunnable。 */
    public void save() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                entry.save();
            }
        }
        if (savingRunnable != null) {
            savingRunnable.run();
        }
    }
}
