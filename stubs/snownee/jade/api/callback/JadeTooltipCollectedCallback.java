// Stand-in for Jade's JadeTooltipCollectedCallback (the mod can't be had here): runs once a tooltip is collected.
package snownee.jade.api.callback;

import snownee.jade.api.Accessor;
import snownee.jade.api.ITooltip;

@FunctionalInterface
public interface JadeTooltipCollectedCallback {
    void onTooltipCollected(ITooltip tooltip, Accessor<?> accessor);
}
