// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a living entity with goals, a target and a way to walk.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final MoveControl moveControl = new MoveControl(this);
    private LivingEntity target;
    private ItemStack mainHand = ItemStack.f_41583_;
    public boolean persistenceRequired;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
        attributes.put(Attributes.f_22277_, new AttributeInstance(16));
    }

    public PathNavigation m_21573_() { return navigation; }
    public MoveControl m_21566_() { return moveControl; }
    public LivingEntity m_5448_() { return target; }

    /** Takes the new target unless LivingChangeTargetEvent is cancelled. */
    public void m_6710_(LivingEntity target) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target))) this.target = target;
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { mainHand = stack; }
    public ItemStack getMainHandItem() { return mainHand; }
    public void m_21530_() { persistenceRequired = true; }

    /** Goals and target goals, then a walk on foot; a rider leaves the moving to its vehicle. */
    @Override
    protected void aiStep() {
        if (target != null && target.isRemoved()) target = null;
        f_21345_.tick();
        f_21346_.tick();
        if (m_20202_() == null) {
            navigation.tick();
            moveControl.tick();
        }
    }
}
