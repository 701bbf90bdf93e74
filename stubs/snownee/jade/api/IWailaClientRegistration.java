// 替身：Jade 的 IWailaClientRegistration（此处无法获得 Jade），插件注册客户端钩子的地方。
package snownee.jade.api;

import snownee.jade.api.callback.JadeTooltipCollectedCallback;

public interface IWailaClientRegistration {
    void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback);
}
