// Stand-in for Forge 1.20.1's FMLPaths (Forge can't be had here): the game directory and its config folder.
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

    /** Host: the game directory (the working directory unless set). */
    public static void loadAbsolutePaths(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
