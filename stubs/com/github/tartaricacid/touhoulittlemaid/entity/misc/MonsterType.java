// 替身：Touhou Little Maid 的 MonsterType（此处无法获得 TLM）。
package com.github.tartaricacid.touhoulittlemaid.entity.misc;

public enum MonsterType {
    FRIENDLY, HOSTILE
}
