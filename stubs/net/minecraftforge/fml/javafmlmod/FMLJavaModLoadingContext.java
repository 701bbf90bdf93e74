// Stand-in for Forge 1.20.1's FMLJavaModLoadingContext (Forge can't be had here): the mod bus the host set.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {

    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private IEventBus modEventBus;

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** Host: set before the @Mod class is constructed. */
    public void setModEventBus(IEventBus bus) {
        this.modEventBus = bus;
    }
}
