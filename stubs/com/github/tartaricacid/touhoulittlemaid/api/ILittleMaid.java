// 替身：Touhou Little Maid 的 ILittleMaid 扩展接口（此处无法获得 TLM）。
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

public interface ILittleMaid {

    /** TLM 会调用一次，让扩展绑定自己的饰品。 */
    default void bindMaidBauble(BaubleManager manager) {
    }
}
