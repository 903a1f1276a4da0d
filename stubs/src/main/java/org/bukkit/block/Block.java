// Stand-in for the Bukkit API of a Minecraft server: one block of a world.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final Location location;
    private volatile Material type = Material.AIR;

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    /** One item of the block's own material; AIR and BEDROCK drop nothing. */
    public Collection<ItemStack> getDrops() {
        return type == Material.AIR || type == Material.BEDROCK ? List.of() : List.of(new ItemStack(type));
    }
}
