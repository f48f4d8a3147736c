// Stand-in for Forge 47 (stubs/, not part of the mod): a player's interaction.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    private final Player player;
    private final BlockPos pos;
    private final Direction face;

    public PlayerInteractEvent(Player player, BlockPos pos, Direction face) {
        this.player = player;
        this.pos = pos;
        this.face = face;
    }

    public Player getEntity() { return player; }
    public BlockPos getPos() { return pos; }
    public Direction getFace() { return face; }

    /** A right click on a block's face, before anything is placed. */
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, BlockPos pos, Direction face) { super(player, pos, face); }
    }
}
