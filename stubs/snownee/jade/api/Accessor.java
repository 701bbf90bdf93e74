// 替身：Jade 的 Accessor（此处无法获得 Jade），玩家正看着的东西。
package snownee.jade.api;

public interface Accessor<T> {
}
