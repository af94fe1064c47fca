// Stand-in for Create's press specifics: the press's recipe lookup for an item on a belt.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface PressingBehaviourSpecifics {
    boolean tryProcessOnBelt(TransportedItemStack input, List<ItemStack> outputList, boolean simulate);
}
