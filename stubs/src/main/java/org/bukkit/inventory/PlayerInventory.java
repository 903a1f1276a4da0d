// Stand-in for the Bukkit API of a Minecraft server: a player's items and the one in hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
    private final List<ItemStack> contents = new ArrayList<>();
    private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

    /** Stacks each item onto a similar one; nothing is left over. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        for (ItemStack item : items) {
            ItemStack similar = contents.stream().filter(item::isSimilar).findFirst().orElse(null);
            if (similar == null) {
                contents.add(item);
            } else {
                similar.setAmount(similar.getAmount() + item.getAmount());
            }
        }
        return new HashMap<>();
    }

    public ItemStack[] getContents() {
        return contents.toArray(new ItemStack[0]);
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack stack) {
        this.itemInHand = stack;
    }
}
