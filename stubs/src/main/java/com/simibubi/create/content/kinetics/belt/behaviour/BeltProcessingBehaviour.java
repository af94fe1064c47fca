// Stand-in for Create's belt processing behaviour: what a processor answers for an item under it.
package com.simibubi.create.content.kinetics.belt.behaviour;

public class BeltProcessingBehaviour {
    public enum ProcessingResult {
        PASS, HOLD, REMOVE
    }
}
