// 替身：Minecraft 1.20.1 的 ServerAdvancementManager（此处无法获得原游戏），从 classpath 读 data/<ns>/advancements/<path>.json。
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {

    private final Map<ResourceLocation, Advancement> loaded = new HashMap<>();

    /** 取进度，数据里没有就给 null（getAdvancement） */
    public Advancement m_136041_(ResourceLocation id) {
        // Loads each advancement lazily on first lookup rather than all at data reload;
        // computeIfAbsent stores no null, so a missing id is read again on every call.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::read);
    }

    private static Advancement read(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/advancements/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new Advancement(json.getAsJsonObject("criteria").keySet());
        } catch (Exception e) {
            return null;
        }
    }
}
