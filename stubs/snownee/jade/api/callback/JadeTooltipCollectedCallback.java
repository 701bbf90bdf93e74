// 替身：Jade 的 JadeTooltipCollectedCallback（此处无法获得 Jade），提示框收集完后执行。
package snownee.jade.api.callback;

import snownee.jade.api.Accessor;
import snownee.jade.api.ITooltip;

@FunctionalInterface
public interface JadeTooltipCollectedCallback {
    void onTooltipCollected(ITooltip tooltip, Accessor<?> accessor);
}
