/*
 * Writes TOML text to the mod's config file and calls LoserMasterConfig.load to check how each
 * value is read. The tests cover section scoping, generating a default file that lists every key
 * with its value, clamping and falling back on bad values, and save writing memory back to disk.
 * resetConfig after each test restores the file and the fields.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** 第 2 项：配置文件，模组构造时在原处读（load），save 时写回。 */
class ConfigFileJobTest {

    /**
     * The config file under the test game directory, shared with the screen tests.
     */
    static final Path FILE = LoadedMod.GAME_DIR.resolve("config/loser_master-common.toml");

    @AfterEach
    void reset() throws Exception {
        LoadedMod.resetConfig();
    }

    /**
     * Overwrites the file, then reloads, so fields reflect only this text.
     */
    private static void load(String toml) throws Exception {
        Files.writeString(FILE, toml);
        LoserMasterConfig.load();
    }

    @Test
    void loadReadsEachSectionOfTheFile() throws Exception {
        // The input mixes comment lines, blank lines, a trailing comment, a key with no spaces
        // around "=" and a quoted string. The loader reads all of them.
        load("# c\n[echoOfLove]\nsummonChance = 55\nfairyEchoEnabled = false\n\n[springBlessing]\n"
                + "cooldownMinutes = 3   # 注释\n[bond]\nmaidNameCustom = \"小咲\"\nkillRadius=40\n");
        assertEquals(55, LoserMasterConfig.summonChance);
        assertFalse(LoserMasterConfig.fairyEchoEnabled);
        assertEquals(3, LoserMasterConfig.cooldownMinutes);
        assertEquals("小咲", LoserMasterConfig.maidNameCustom);
        assertEquals(40, LoserMasterConfig.bondKillRadius);
    }

    @Test
    void noFileWritesTheDefaultFileWithEveryKey() throws Exception {
        // With the file gone, load writes a fresh default file, which the loop then parses back.
        Files.delete(FILE);
        LoserMasterConfig.load();
        Set<String> keys = new HashSet<>();
        String section = "";
        for (String line : Files.readAllLines(FILE)) {
            if (line.startsWith("[")) {
                // A line "[name]" sets the section that prefixes the following keys.
                section = line.substring(1, line.length() - 1);
            } else if (!line.startsWith("#") && line.contains(" = ")) {
                // The generated file always uses " = " between key and value, so splitting on it
                // gives the key and the value text.
                String[] kv = line.split(" = ");
                keys.add(section + "." + kv[0]);
                Object value = LoserMasterConfig.getValue(section + "." + kv[0]);
                // Each written value must match the in-memory value. Strings are compared with
                // quotes added.
                assertEquals(value instanceof String ? "\"" + value + "\"" : String.valueOf(value), kv[1], kv[0]);
            }
        }
        // 28 distinct section.key pairs are written.
        assertEquals(28, keys.size());
        assertEquals(20, LoserMasterConfig.summonChance);
        assertEquals("酒狐", LoserMasterConfig.maidNameCustom);
    }

    @Test
    void keysOutsideTheirSectionAreNotRead() throws Exception {
        // A key before any section, or in a section it does not belong to, is ignored, so the
        // defaults 20, 15 and 16 stay.
        load("summonChance = 50\n[common]\nparticleCount = 99\n[bond]\nrewardRadius = 40\n");
        assertEquals(20, LoserMasterConfig.summonChance);
        assertEquals(15, LoserMasterConfig.particleCount);
        assertEquals(16, LoserMasterConfig.rewardRadius);
    }

    @Test
    void outOfRangeValuesAreClampedOrFallBack() throws Exception {
        // Per the assertions, 150 falls back to the default 20 and 999 is clamped to 200.
        // teleportMin 30 above teleportMax 8 leaves teleportMax at 30, a non-number falls back to
        // 45, the cooldown threshold 9 is held to absorbMax 3, and an empty name falls back to the
        // default name.
        load("[echoOfLove]\nsummonChance = 150\nrightClickParticleCount = 999\n"
                + "[springBlessing]\nteleportMin = 30\nteleportMax = 8\nresistanceDuration = x\n"
                + "[bond]\nabsorbMax = 3\nabsorbCooldownAt = 9\nmaidNameCustom = \"\"\n");
        assertEquals(20, LoserMasterConfig.summonChance);
        assertEquals(200, LoserMasterConfig.particleCount);
        assertEquals(30, LoserMasterConfig.teleportMax);
        assertEquals(45, LoserMasterConfig.resistanceSeconds);
        assertEquals(3, LoserMasterConfig.bondAbsorbCooldownAt);
        assertEquals("酒狐", LoserMasterConfig.maidNameCustom);

        // A non-numeric value also leaves the default.
        load("[echoOfLove]\nsummonChance = many\n");
        assertEquals(20, LoserMasterConfig.summonChance);
    }

    @Test
    void saveWritesWhatIsInMemory() throws Exception {
        // trySet changes only memory. The values changed after save are overwritten by the
        // following load, which proves save wrote the earlier in-memory values.
        LoserMasterConfig.trySet("bond.killRadius", 42);
        LoserMasterConfig.trySet("bond.maidNameCustom", "咲夜");
        LoserMasterConfig.trySet("bond.showJade", false);
        LoserMasterConfig.save();
        LoserMasterConfig.trySet("bond.killRadius", 7);
        LoserMasterConfig.trySet("bond.maidNameCustom", "x");
        LoserMasterConfig.trySet("bond.showJade", true);
        LoserMasterConfig.load();
        assertEquals(42, LoserMasterConfig.bondKillRadius);
        assertEquals("咲夜", LoserMasterConfig.maidNameCustom);
        assertFalse(LoserMasterConfig.bondShowJade);
    }
}
