// Stand-in for Jade's IElement (the mod can't be had here): one piece of a tooltip line.
package snownee.jade.api.ui;

public interface IElement {

    String getMessage();

    enum Align {
        LEFT, RIGHT
    }
}
