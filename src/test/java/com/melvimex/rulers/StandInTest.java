package com.melvimex.rulers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.melvimex.rulers.buildsystem.BuildManager;
import com.melvimex.rulers.npcbuildsystem.NPCEmpireManager;
import com.melvimex.rulers.world.EmpireSavedData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;
import standin.StandInServer;

/**
 * Starts the stand-in server with the mod loaded, as the README's start command does, and types
 * lines as the player. The mod's static state is put back after each test.
 */
public abstract class StandInTest {
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected StandInServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void resetModState() {
        BuildManager.activeBuildZones.clear();
        BuildManager.playerBlueprints.clear();
        BuildManager.requiredMaterials.clear();
        BuildManager.collectedMaterials.clear();
        BuildManager.savedInventories.clear();
        NPCEmpireManager.entityRoles.clear();
        NPCEmpireManager.globalProject.clear();
        NPCEmpireManager.globalTreasury.clear();
        NPCEmpireManager.hasActiveProject = false;
        NPCEmpireManager.empireCapital = null;
    }

    /** Types the lines and returns what they printed. */
    protected String run(String... lines) {
        printed.reset();
        for (String line : lines) server.run(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * Adds a mob as the spawn verb does, as one saved as an NPC worker and, unless it may roll,
     * as no ruler: so no NPC capital or chance ruler comes into a test that is not about them.
     */
    protected Mob spawn(String id, double x, double y, double z, boolean mayRollRuler) {
        Mob mob = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(server.level);
        mob.getPersistentData().m_128379_("isWorker", true);
        if (!mayRollRuler) mob.getPersistentData().m_128379_(EmpireRulers.NBT_IS_RULER, false);
        mob.m_6034_(x, y, z);
        server.level.m_7967_(mob);
        return mob;
    }

    protected Mob spawn(String id, double x, double y, double z) {
        return spawn(id, x, y, z, false);
    }

    /** Spawns mobs of the type near x z until one rolls ruler. */
    protected Mob rollRuler(String id, double x, double z) {
        for (int i = 0; i < 2000; i++) {
            Mob mob = spawn(id, x, 64, z, true);
            if (mob.getPersistentData().m_128471_(EmpireRulers.NBT_IS_RULER)) return mob;
            mob.m_146870_();
        }
        throw new AssertionError("no ruler rolled");
    }

    protected EmpireSavedData data() {
        return EmpireSavedData.get(server.level);
    }
}
