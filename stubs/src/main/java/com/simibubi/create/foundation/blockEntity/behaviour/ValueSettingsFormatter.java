// Stand-in for Create's value board formatter.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class ValueSettingsFormatter {
    private final Function<ValueSettingsBehaviour.ValueSettings, Component> formatter;

    public ValueSettingsFormatter(Function<ValueSettingsBehaviour.ValueSettings, Component> formatter) {
        this.formatter = formatter;
    }

    public Component format(ValueSettingsBehaviour.ValueSettings settings) {
        return formatter.apply(settings);
    }
}
