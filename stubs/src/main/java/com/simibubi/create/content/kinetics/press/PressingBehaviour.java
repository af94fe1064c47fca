// Stand-in for Create's press behaviour: a running press cycle of 240 ticks whose hit falls on tick 120.
package com.simibubi.create.content.kinetics.press;

public class PressingBehaviour {
    public enum Mode {
        WORLD, BELT, BASIN
    }

    public final PressingBehaviourSpecifics specifics;
    public boolean running;
    public int runningTicks;
    public Mode mode = Mode.WORLD;

    public PressingBehaviour(PressingBehaviourSpecifics specifics) {
        this.specifics = specifics;
    }

    public void start(Mode mode) {
        this.mode = mode;
        running = true;
        runningTicks = 0;
    }

    /**
     * Counts one per tick; Create advances by a step that depends on speed.
     */
    public void tick() {
        if (running && ++runningTicks >= 240) {
            running = false;
            runningTicks = 0;
        }
    }
}
