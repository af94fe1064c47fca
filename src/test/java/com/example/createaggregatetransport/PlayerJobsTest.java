/*
 * Covers packed stacks around players: their tooltip and name, item entities made from them, the
 * pickup event handler, and the server player tick that unpacks stacks in the inventory, the
 * carried slot and an open menu into plain stacks of at most 64, dropping whatever finds no room.
 * Players get a set number of free inventory slots and the rest are filled with pickaxes, so the
 * room for cobblestone is exact; drops are read from the level's entity list.
 */
package com.example.createaggregatetransport;

import static com.example.createaggregatetransport.Fixtures.aggregate;
import static com.example.createaggregatetransport.Fixtures.packed;
import static com.example.createaggregatetransport.Fixtures.text;
import static com.example.createaggregatetransport.Fixtures.total;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerJobsTest {
    @BeforeAll
    static void start() throws Exception {
        Fixtures.start();
    }

    /** A server player whose inventory is full of pickaxes but for its first free slots. */
    static Player player(int freeSlots) {
        Player player = new Player(new ServerLevel());
        // Filling from freeSlots up to 35 leaves slots 0 to freeSlots - 1 empty, so player(0) has
        // no room and player(36) has the whole main inventory free.
        for (int slot = freeSlots; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Items.NETHERITE_PICKAXE));
        return player;
    }

    /**
     * The aggregate is set after the entity is built, so it stays packed, unlike a packed stack
     * passed to the constructor.
     */
    static ItemEntity entityHolding(Player player, int aggregate) {
        ItemEntity entity = new ItemEntity(player.level(), 0, 0, 0, new ItemStack(Items.COBBLESTONE));
        entity.getItem().set(AggregateComponent.AGGREGATE_COUNT.get(), aggregate);
        return entity;
    }

    /**
     * Sizes of every entity in the player's level, in spawn order.
     */
    static List<Integer> dropped(Player player) {
        return player.level().entities.stream().map(entity -> ((ItemEntity) entity).getItem().getCount()).toList();
    }

    @Test
    void aggregatedStackShowsItsCountInTooltipAndName() {
        // A packed stack's name gains its aggregate and a second line repeats it; a plain stack
        // shows only its name.
        assertEquals(List.of("Cobblestone (Aggregated: 64)", "Aggregated Items: 64"),
                packed(Items.COBBLESTONE, 64).getTooltipLines(null).stream().map(Fixtures::text).toList());
        assertEquals(List.of("Cobblestone"), new ItemStack(Items.COBBLESTONE).getTooltipLines(null).stream().map(Fixtures::text).toList());
    }

    @Test
    void droppedAggregateHoldsThePlainCountAndIsPickedUpWhole() {
        ItemEntity dropped = new ItemEntity(new ServerLevel(), 0, 0, 0, packed(Items.COBBLESTONE, 150));
        // Building an entity from a packed 150 gives a plain stack of 150 with no aggregate.
        assertEquals(150, dropped.getItem().getCount());
        assertNull(aggregate(dropped.getItem()));
        // Count 2 with aggregate 75 gives 150, so the aggregate is multiplied by the stack size.
        assertEquals(150, new ItemEntity(new ServerLevel(), 0, 0, 0, packed(Items.COBBLESTONE, 75).copyWithCount(2)).getItem().getCount());

        // With all 36 slots free, touching the entity stores all 150 and removes the entity.
        Player player = player(36);
        ItemEntity entity = entityHolding(player, 150);
        entity.playerTouch(player);

        assertEquals(150, total(player.getInventory(), Items.COBBLESTONE));
        assertTrue(entity.isRemoved());
    }

    @Test
    void pickupHandlerBranches() {
        Player viaBus = player(36);
        // Posting the event on the bus reaches the handler, which answers a packed entity with
        // canPickup FALSE.
        assertEquals(TriState.FALSE, NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(viaBus, entityHolding(viaBus, 150))).canPickup());

        Player client = new Player(new Level(true));
        ItemEntity onClient = entityHolding(client, 150);
        ItemPickupEventHandler.onItemPickup(new ItemEntityPickupEvent.Pre(client, onClient));
        // On a client level the handler leaves the entity alone, so the aggregate stays 150.
        assertEquals(150, aggregate(onClient.getItem()));

        Player player = player(36);
        ItemEntity empty = entityHolding(player, 0);
        ItemEntityPickupEvent.Pre emptyEvent = new ItemEntityPickupEvent.Pre(player, empty);
        ItemPickupEventHandler.onItemPickup(emptyEvent);
        // An aggregate of 0 is not handled as packed: the component is gone afterwards and
        // canPickup stays DEFAULT.
        assertNull(aggregate(empty.getItem()));
        assertEquals(TriState.DEFAULT, emptyEvent.canPickup());

        ItemEntity whole = entityHolding(player, 150);
        ItemPickupEventHandler.onItemPickup(new ItemEntityPickupEvent.Pre(player, whole));
        // With enough room all 150 go into the inventory and the entity is removed.
        assertEquals(150, total(player.getInventory(), Items.COBBLESTONE));
        assertTrue(whole.isRemoved());

        Player full = player(1);
        // The only free slot holds 54, so just 10 more fit.
        full.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 54));
        ItemEntity partly = entityHolding(full, 150);
        ItemEntityPickupEvent.Pre partlyEvent = new ItemEntityPickupEvent.Pre(full, partly);
        ItemPickupEventHandler.onItemPickup(partlyEvent);
        assertEquals(64, total(full.getInventory(), Items.COBBLESTONE));
        // 10 of 150 fit, so the entity keeps 140 and stays, while the normal pickup is still
        // denied.
        assertEquals(140, partly.getItem().getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), partly.getItem().getCount()));
        assertEquals(TriState.FALSE, partlyEvent.canPickup());
        assertTrue(!partly.isRemoved());
    }

    @Test
    void inventoryTickSplitsAnAggregateAndDropsWhatDoesNotFit() {
        Player player = player(2);
        player.getInventory().setItem(0, packed(Items.COBBLESTONE, 150));
        player.getInventory().setItem(1, new ItemStack(Items.COBBLESTONE, 50));

        // 150 packed plus 50 plain make 200: after the tick each slot holds 64 plain and the other
        // 72 are dropped as 50 and 22.
        player.tick();

        assertEquals(64, player.getInventory().getItem(0).getCount());
        assertNull(aggregate(player.getInventory().getItem(0)));
        assertEquals(64, player.getInventory().getItem(1).getCount());
        assertEquals(List.of(50, 22), dropped(player));

        Player merged = player(1);
        // Count 2 with aggregate 40 stands for 80: 64 stay in the one free slot and 16 drop.
        merged.getInventory().setItem(0, packed(Items.COBBLESTONE, 40).copyWithCount(2));
        merged.tick();
        assertEquals(64, merged.getInventory().getItem(0).getCount());
        assertEquals(List.of(16), dropped(merged));
    }

    @Test
    void playerTickUnpacksTheCarriedStackAndTheOpenContainerOnTheServerOnly() {
        SimpleContainer chest = new SimpleContainer(1);
        Player player = player(36);
        // One menu slot backed by the chest, so the tick also reaches the open container.
        player.containerMenu = new AbstractContainerMenu();
        player.containerMenu.slots.add(new Slot(chest, 0, 0, 0));
        chest.setItem(0, packed(Items.COBBLESTONE, 100));
        player.containerMenu.setCarried(packed(Items.COBBLESTONE, 70));

        // The carried 70 and the chest's 100 each become 64 plain; the leftover 6 and 36 go into
        // the empty inventory.
        player.tick();

        assertEquals(64, player.containerMenu.getCarried().getCount());
        assertNull(aggregate(player.containerMenu.getCarried()));
        assertEquals(64, chest.getItem(0).getCount());
        assertNull(aggregate(chest.getItem(0)));
        assertEquals(6 + 36, total(player.getInventory(), Items.COBBLESTONE));

        Player full = player(0);
        full.containerMenu = player.containerMenu;
        // With no free slot, the carried stack stands for 150 and the chest stack for 200.
        chest.setItem(0, packed(Items.COBBLESTONE, 100).copyWithCount(2));
        full.containerMenu.setCarried(packed(Items.COBBLESTONE, 75).copyWithCount(2));
        full.tick();
        assertEquals(64, chest.getItem(0).getCount());
        // The chest keeps 64; the carried overflow of 86 drops first as 64 and 22, then the
        // chest's 136 as 64, 64 and 8.
        assertEquals(List.of(64, 22, 64, 64, 8), dropped(full));

        Player client = new Player(new Level(true));
        client.containerMenu.setCarried(packed(Items.COBBLESTONE, 70));
        // On a client level the tick leaves the carried aggregate untouched.
        client.tick();
        assertEquals(70, aggregate(client.containerMenu.getCarried()));
    }
}
