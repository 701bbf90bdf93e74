// Stand-in for Minecraft 1.20.1's loot Serializer (the game can't be had here): to and from JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

public interface Serializer<T> {

    /** serialize */
    void m_6170_(JsonObject json, T value, JsonSerializationContext context);

    /** deserialize */
    T m_7561_(JsonObject json, JsonDeserializationContext context);
}
