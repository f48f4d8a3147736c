// Stand-in for Forge 47 (stubs/, not part of the mod): an event about a block.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final BlockPos pos;

    public BlockEvent(BlockPos pos) { this.pos = pos; }

    public BlockPos getPos() { return pos; }

    /** A player is about to break the block. */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(BlockPos pos, Player player) {
            super(pos);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }
}
