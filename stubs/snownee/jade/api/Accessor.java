// Stand-in for Jade's Accessor (the mod can't be had here): what the player is looking at.
package snownee.jade.api;

public interface Accessor<T> {
}
