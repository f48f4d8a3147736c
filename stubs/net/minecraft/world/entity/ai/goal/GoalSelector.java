// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): runs a mob's goals by priority; a lower number wins a shared flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean sharesFlag(Wrapped o) { return o != this && !Collections.disjoint(goal.getFlags(), o.goal.getFlags()); }

        void stop() {
            running = false;
            goal.m_8041_();
        }
    }

    private final List<Wrapped> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new Wrapped(priority, goal)); }

    public void m_262460_(Predicate<Goal> filter) {
        for (Wrapped w : goals) if (w.running && filter.test(w.goal)) w.stop();
        goals.removeIf(w -> filter.test(w.goal));
    }

    /** Stops goals that may not go on, starts those that may and whose flags are free or held by a later goal, then ticks the running ones. */
    public void tick() {
        List<Wrapped> all = new ArrayList<>(goals);
        all.sort(Comparator.comparingInt(w -> w.priority));
        for (Wrapped w : all) if (w.running && !w.goal.m_8045_()) w.stop();
        for (Wrapped w : all) {
            if (w.running || !w.goal.m_8036_()) continue;
            if (all.stream().anyMatch(o -> o.running && o.sharesFlag(w) && o.priority <= w.priority)) continue;
            for (Wrapped o : all) if (o.running && o.sharesFlag(w)) o.stop();
            w.running = true;
            w.goal.m_8056_();
        }
        for (Wrapped w : all) if (w.running) w.goal.m_8037_();
    }

    /** Every goal, running or not. */
    public List<Goal> all() { return goals.stream().map(w -> w.goal).toList(); }
}
