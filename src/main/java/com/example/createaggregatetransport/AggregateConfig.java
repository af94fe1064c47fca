/*
 * Declares the mod's config spec: an aggregate size, a minimum size below which stacks stay
 * unpacked, a chute aggregation toggle and a processing mode, all built once in the static
 * initializer. The value handles are read by the transport code and written by the config screen,
 * which saves through SPEC.
 */
package com.example.createaggregatetransport;

import net.neoforged.neoforge.common.ModConfigSpec;

public class AggregateConfig {
    public static final ModConfigSpec SPEC;
    /**
     * Default 64 within 1 to 10000, while the config screen slider only offers 1 to 4096.
     */
    public static final ModConfigSpec.IntValue AGGREGATE_AMOUNT;

    public static final ModConfigSpec.IntValue MIN_AGGREGATE_AMOUNT;
    public static final ModConfigSpec.BooleanValue ENABLE_CHUTE_AGGREGATION;

    public enum Mode {
        LIGHT, EFFICIENT
    }

    public static final ModConfigSpec.EnumValue<Mode> PROCESSING_MODE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Every key defined before pop sits in the general section of the config file.
        builder.push("general");

        AGGREGATE_AMOUNT = builder
                .comment("Number of items to accumulate before dropping a compressed stack.")
                .defineInRange("aggregateAmount", 64, 1, 10000);

        // Checked in packAndInsert and in funnel extraction: smaller amounts stay unpacked.
        MIN_AGGREGATE_AMOUNT = builder
                .comment("Minimum number of items to accumulate before dropping a compressed stack. If less, drops as normal items.")
                .defineInRange("minAggregateAmount", 2, 1, 10000);

        ENABLE_CHUTE_AGGREGATION = builder
                .comment("Enable Chutes (and Smart Chutes) extracting and aggregating items up to aggregateAmount.")
                .define("enableChuteAggregation", true);

        // Read by the press and fan mixins.
        PROCESSING_MODE = builder
                .comment(
                        "Mode 1 (LIGHT): Accumulate items before processing (Balance preserved).",
                        "Mode 2 (EFFICIENT): Process aggregated stacks in one operation (TPS priority, ignores balance).")
                .defineEnum("processingMode", Mode.LIGHT);

        builder.pop();

        // Built after pop so the section is closed; the mod constructor registers it as a COMMON
        // config.
        SPEC = builder.build();
    }
}
