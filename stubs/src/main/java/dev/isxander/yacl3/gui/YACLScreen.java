// Stand-in for YACL's generated screen: holds the built config; saving applies each pending value through its binding, then runs the save action.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import net.minecraft.client.gui.screens.Screen;

public class YACLScreen extends Screen {
    public final YetAnotherConfigLib config;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title(), parent);
        this.config = config;
    }

    public void finishOrSave() {
        for (ConfigCategory category : config.categories())
            for (OptionGroup group : category.groups())
                for (Option<?> option : group.options()) option.applyValue();
        config.saveFunction().run();
    }
}
