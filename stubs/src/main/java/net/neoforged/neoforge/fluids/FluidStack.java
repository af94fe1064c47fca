// Stand-in for NeoForge's fluid stack: a fluid and an amount that filling takes from.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void shrink(int amount) {
        this.amount -= amount;
    }
}
