// Stand-in for Jade's client registration (the mod can't be had here): keeps the tooltip-collected callbacks.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.callback.JadeTooltipCollectedCallback;

public class WailaClientRegistration implements IWailaClientRegistration {

    private final List<JadeTooltipCollectedCallback> callbacks = new ArrayList<>();

    @Override
    public void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback) {
        callbacks.add(callback);
    }

    /** Host helper: the callbacks in the order registered. */
    public List<JadeTooltipCollectedCallback> callbacks() {
        return Collections.unmodifiableList(callbacks);
    }
}
