// 替身：Forge 1.20.1 的 CapabilityToken（此处无法获得 Forge），靠泛型参数认出是哪种能力。
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;

public abstract class CapabilityToken<T> {

    String getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0].getTypeName();
    }
}
