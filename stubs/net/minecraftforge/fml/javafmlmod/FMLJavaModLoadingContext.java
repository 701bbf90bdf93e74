// 替身：Forge 1.20.1 的 FMLJavaModLoadingContext（此处无法获得 Forge），宿主设好的 mod 总线。
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {

    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private IEventBus modEventBus;

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        // This is null until setModEventBus runs; Forge returns the active mod's bus.
        return modEventBus;
    }

    /** 宿主辅助：在构造 @Mod 类之前设好。 */
    public void setModEventBus(IEventBus bus) {
        this.modEventBus = bus;
    }
}
