// 替身：Jade 的 IWailaPlugin（此处无法获得 Jade），Jade 插件的入口。
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
