// Stand-in for Touhou Little Maid's MonsterType (TLM can't be had here).
package com.github.tartaricacid.touhoulittlemaid.entity.misc;

public enum MonsterType {
    FRIENDLY, HOSTILE
}
