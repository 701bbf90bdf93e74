// Stand-in for Cloth Config's config screen (the library can't be had here): the entries by category, and the save button.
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

    /** Host helper: the entry shown under that category with that name. */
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

    /** Host helper, the save button: every entry saves in the order added, then the saving runnable runs. */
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
