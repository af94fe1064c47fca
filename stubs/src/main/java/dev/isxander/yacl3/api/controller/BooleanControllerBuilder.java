// Stand-in for YACL's on/off controller.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    public ValueFormatter<Boolean> formatter = value -> net.minecraft.network.chat.Component.literal(String.valueOf(value));

    /**
     * The option is ignored here, unlike YACL, which ties the controller to it.
     */
    public static BooleanControllerBuilder create(Option<Boolean> option) {
        return new BooleanControllerBuilder();
    }

    public BooleanControllerBuilder valueFormatter(ValueFormatter<Boolean> formatter) {
        this.formatter = formatter;
        return this;
    }
}
