// 替身：Minecraft 1.20.1 的战利品 Serializer（此处无法获得原游戏），与 JSON 互相转换。
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

public interface Serializer<T> {

    /** 写成 JSON（serialize） */
    void m_6170_(JsonObject json, T value, JsonSerializationContext context);

    /** 从 JSON 读回（deserialize） */
    T m_7561_(JsonObject json, JsonDeserializationContext context);
}
