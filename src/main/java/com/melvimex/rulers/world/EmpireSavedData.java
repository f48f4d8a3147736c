/*
 * Keeps one world-wide record of which entity type ids belong to which owner and which ruler ids
 * are active. m_7176_ writes the map as a "Conquests" compound and the set as an "ActiveRulers"
 * string list, and load reads those same two tags back into fresh collections. get always resolves
 * through the Overworld's data storage under one fixed name, so every dimension shares a single
 * instance; on a client level it throws instead.
 */
package com.melvimex.rulers.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class EmpireSavedData extends SavedData {

    // Maps entity type id -> owner of the conquered empire
    public final Map<String, String> conqueredEmpires = new HashMap<>();
    
    // Ids of the currently active rulers
    public final Set<String> activeRulers = new HashSet<>();

    public EmpireSavedData() {
    }

    public static EmpireSavedData create() {
        return new EmpireSavedData();
    }

    public static EmpireSavedData load(CompoundTag nbt) {
        EmpireSavedData data = create();
        
        CompoundTag empiresTag = nbt.m_128469_("Conquests");
        for (String key : empiresTag.m_128431_()) {
            data.conqueredEmpires.put(key, empiresTag.m_128461_(key));
        }

        ListTag rulersList = nbt.m_128437_("ActiveRulers", 8); // 8 is the ID for StringTag
        for (int i = 0; i < rulersList.size(); i++) {
            data.activeRulers.add(rulersList.m_128778_(i));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        CompoundTag empiresTag = new CompoundTag();
        // Each map pair becomes one string entry keyed by entity type id, which load turns back
        // into the same pair.
        for (Map.Entry<String, String> entry : conqueredEmpires.entrySet()) {
            empiresTag.m_128359_(entry.getKey(), entry.getValue());
        }
        nbt.m_128365_("Conquests", empiresTag);

        ListTag rulersList = new ListTag();
        // The set has no fixed order, so the list order carries no meaning.
        for (String ruler : activeRulers) {
            rulersList.add(StringTag.m_129297_(ruler));
        }
        nbt.m_128365_("ActiveRulers", rulersList);

        return nbt;
    }

    public static EmpireSavedData get(Level level) {
        if (!(level instanceof ServerLevel)) {
            throw new RuntimeException("Attempted to get EmpireSavedData from client!");
        }
        
        // Data is stored in the Overworld so it is shared by all dimensions
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        return overworld.m_8895_().m_164861_(EmpireSavedData::load, EmpireSavedData::create, "empire_rulers_data");
    }
}
