// Stand-in for Create's value settings: a chosen row and value on a value board.
package com.simibubi.create.foundation.blockEntity.behaviour;

public interface ValueSettingsBehaviour {
    record ValueSettings(int row, int value) {}
}
