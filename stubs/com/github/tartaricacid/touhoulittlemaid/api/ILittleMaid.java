// Stand-in for Touhou Little Maid's ILittleMaid extension interface (TLM can't be had here).
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

public interface ILittleMaid {

    /** TLM calls this once so the extension can bind its baubles. */
    default void bindMaidBauble(BaubleManager manager) {
    }
}
