// 替身：Forge 1.20.1 的 FMLPaths（此处无法获得 Forge），游戏目录和里面的 config 文件夹。
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    /** 宿主辅助：设定游戏目录（不设就是工作目录）。 */
    public static void loadAbsolutePaths(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
