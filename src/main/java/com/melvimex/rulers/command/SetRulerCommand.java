package com.melvimex.rulers.command;

import com.melvimex.rulers.world.EmpireSavedData;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Subscribes on the FORGE bus because RegisterCommandsEvent is posted there, not on the mod bus.
 */
@Mod.EventBusSubscriber(modid = "empirerulers", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SetRulerCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Register the /setruler [entityType] command for this mod
        dispatcher.register(
            Commands.m_82127_("setruler")
                .requires(source -> source.m_6761_(4)) // Operator level 4 required
                .then(Commands.m_82129_("entityType", ResourceLocationArgument.m_106984_())
                    .executes(context -> {
                        // Get the target mob type from the command
                        ResourceLocation entityLoc = ResourceLocationArgument.m_107011_(context, "entityType");
                        
                        // Directly hardcode "player" as the ruler
                        String rulerEmpire = "minecraft:player"; 
                        
                        // Check if the target mob type is a valid registered entity
                        if (ForgeRegistries.ENTITY_TYPES.containsKey(entityLoc)) {
                            
                            // Modify the saved data to set the ruler for this mob species
                            EmpireSavedData data = EmpireSavedData.get(context.getSource().m_81372_());
                            // The key is the full registry id string, e.g. "minecraft:zombie", the
                            // same form EmpireMiningSystem builds with getKey(...).toString(). The
                            // value must stay "minecraft:player" to match its recruitment check.
                            // Re-running for the same type overwrites the entry.
                            data.conqueredEmpires.put(entityLoc.toString(), rulerEmpire);
                            data.m_77762_(); // Mark for save
                            
                            context.getSource().m_288197_(() -> 
                                Component.m_237113_("§aSuccessfully set empire for entity type " + entityLoc.toString() + " to " + rulerEmpire), true);
                            return 1;
                        } else {
                            context.getSource().m_81352_(
                                Component.m_237113_("§cUnknown entity type: " + entityLoc.toString()));
                            // Returning 0 reports failure to Brigadier, and nothing is written for
                            // an unregistered id.
                            return 0;
                        }
                    })
                )
        );
    }
}
