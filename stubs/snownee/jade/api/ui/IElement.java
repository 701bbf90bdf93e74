// 替身：Jade 的 IElement（此处无法获得 Jade），提示框一行里的一块。
package snownee.jade.api.ui;

public interface IElement {

    String getMessage();

    enum Align {
        LEFT, RIGHT
    }
}
