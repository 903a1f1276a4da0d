// Stand-in for the Bukkit API of a Minecraft server: a stack of items with an optional lore.
package org.bukkit.inventory;

import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private List<String> lore;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy: changes count once it is set back. Null for AIR, which holds none. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        ItemMeta meta = new ItemMeta();
        meta.setLore(lore);
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.lore = meta.getLore();
        return true;
    }

    /** Same type and lore: the two stack together. */
    public boolean isSimilar(ItemStack other) {
        return type == other.type && Objects.equals(lore, other.lore);
    }

    @Override
    public String toString() {
        return type + " x " + amount + (lore == null ? "" : " " + lore);
    }
}
