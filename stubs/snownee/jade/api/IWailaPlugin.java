// Stand-in for Jade's IWailaPlugin (the mod can't be had here): a Jade plugin entry point.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
