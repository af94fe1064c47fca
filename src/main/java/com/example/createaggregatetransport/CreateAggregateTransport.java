package com.example.createaggregatetransport;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.slf4j.Logger;

@Mod(CreateAggregateTransport.MODID)
public class CreateAggregateTransport {
    // Define mod id in a common place for everything to reference
    public static final String MODID = "create_archived";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Components must be registered before any stack can carry AGGREGATE_COUNT.
     */
    public CreateAggregateTransport(IEventBus modEventBus, ModContainer modContainer) {
        // Register components
        AggregateComponent.DATA_COMPONENT_TYPES.register(modEventBus);
        // Register items
        ModItems.ITEMS.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.COMMON, AggregateConfig.SPEC);

        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.init(modContainer);
        }

        // Register Forge Events
        NeoForge.EVENT_BUS.addListener(this::onItemTooltip);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, this::onItemPickup);

        LOGGER.info("Create Aggregate Transport has been initialized!");
    }

    /**
     * Expands a packed stack into a plain count before pickup; it runs after ItemPickupEventHandler,
     * which handles this event first.
     */
    private void onItemPickup(ItemEntityPickupEvent.Pre event) {
        // Remove aggregate component when player picks up item
        ItemStack stack = event.getItemEntity().getItem();
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            int count = stack.get(AggregateComponent.AGGREGATE_COUNT.get());
            stack.remove(AggregateComponent.AGGREGATE_COUNT.get());
            // Update stack size to reflect aggregation
            stack.setCount(count);
            // Set the item back on the entity so the change is applied
            event.getItemEntity().setItem(stack);
        }
    }

    private void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            int count = stack.get(AggregateComponent.AGGREGATE_COUNT.get());
            // The § codes colour the label yellow and the number gold.
            event.getToolTip().add(
                    Component.literal("§e").append(Component.translatable("tooltip.create_archived.belt_items"))
                            .append(Component.literal(": §6" + count)));
        }
    }
}
