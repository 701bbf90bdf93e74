// Stand-in for Jade's IWailaClientRegistration (the mod can't be had here): where a plugin registers client hooks.
package snownee.jade.api;

import snownee.jade.api.callback.JadeTooltipCollectedCallback;

public interface IWailaClientRegistration {
    void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback);
}
