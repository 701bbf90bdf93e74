// 替身：Jade 的客户端注册（此处无法获得 Jade），存着提示框收集完成时的回调。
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

    /** 宿主辅助：按注册顺序排好的回调。 */
    public List<JadeTooltipCollectedCallback> callbacks() {
        return Collections.unmodifiableList(callbacks);
    }
}
