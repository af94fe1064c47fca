/*
 * Builds a YACL config screen with one category and one group holding four options, one for each
 * value in AggregateConfig. Each option binds a default, a getter and a setter to a spec value, so
 * edits write straight into the config handles. The screen's save callback then writes the spec to
 * disk. ClientSetup hands this method to the mod container as the config screen factory, passing
 * the screen to return to.
 */
package com.example.createaggregatetransport;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Stateless holder; the screen is rebuilt from current config values each time createScreen is
 * called.
 */
public class ConfigScreen {

    /**
     * Returns a new screen whose parent is the screen to go back to. The binding defaults here,
     * 64, 2, true and LIGHT, match the spec defaults and are what the screen resets to. The
     * sliders are narrower than the spec: the aggregate amount slider goes from 1 to 4096 and the
     * minimum from 1 to 64, though the spec allows up to 10000 for both.
     */
    public static Screen createScreen(Screen parent) {
        // Setters only change the in-memory values. SPEC.save in the save callback is what writes
        // them to the config file, so options are kept only when the screen saves. The boolean
        // option shows ON or OFF, and the enum controller offers the two Mode constants, LIGHT and
        // EFFICIENT.
        return YetAnotherConfigLib.createBuilder()
                .title(Component.literal("Create: Aggregate Transport"))
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("General"))
                        .tooltip(Component.literal("General Settings"))
                        .group(OptionGroup.createBuilder()
                                .name(Component.literal("General Settings"))
                                .option(Option.<Integer>createBuilder()
                                        .name(Component.literal("Aggregate Amount"))
                                        .description(OptionDescription
                                                .of(Component.literal("Minimum number of items to accumulate before dropping.")))
                                        .binding(64,
                                                () -> AggregateConfig.AGGREGATE_AMOUNT.get(),
                                                newVal -> AggregateConfig.AGGREGATE_AMOUNT.set(newVal))
                                        .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                                .range(1, 4096)
                                                .step(1))
                                        .build())
                                .option(Option.<Integer>createBuilder()
                                        .name(Component.literal("Min Aggregate Amount"))
                                        .description(OptionDescription
                                                .of(Component.literal("Minimum items allowed.")))
                                        .binding(2,
                                                () -> AggregateConfig.MIN_AGGREGATE_AMOUNT.get(),
                                                newVal -> AggregateConfig.MIN_AGGREGATE_AMOUNT.set(newVal))
                                        .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                                .range(1, 64)
                                                .step(1))
                                        .build())
                                .option(Option.<Boolean>createBuilder()
                                        .name(Component.literal("Enable Chute Aggregation"))
                                        .description(OptionDescription
                                                .of(Component.literal("Whether Chutes should aggregate falling items.")))
                                        .binding(true,
                                                () -> AggregateConfig.ENABLE_CHUTE_AGGREGATION.get(),
                                                newVal -> AggregateConfig.ENABLE_CHUTE_AGGREGATION.set(newVal))
                                        .controller(opt -> BooleanControllerBuilder.create(opt)
                                                .valueFormatter(val -> Component.literal(val ? "ON" : "OFF")))
                                        .build())
                                .option(Option.<AggregateConfig.Mode>createBuilder()
                                        .name(Component.literal("Processing Mode"))
                                        .description(OptionDescription
                                                .of(Component.literal("Performance mode for checking inventories.")))
                                        .binding(AggregateConfig.Mode.LIGHT,
                                                () -> AggregateConfig.PROCESSING_MODE.get(),
                                                newVal -> AggregateConfig.PROCESSING_MODE.set(newVal))
                                        .controller(opt -> EnumControllerBuilder.create(opt)
                                                .enumClass(AggregateConfig.Mode.class))
                                        .build())
                                .build())
                        .build())
                .save(() -> AggregateConfig.SPEC.save())
                .build()
                .generateScreen(parent);
    }
}
