// Stand-in for the Bukkit API of a Minecraft server: the block and item types that a run needs.
package org.bukkit;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, BEDROCK, COAL_ORE, COAL, IRON_ORE, IRON_INGOT, GOLD_ORE, GOLD_INGOT,
    DIAMOND_ORE, DIAMOND, DIAMOND_PICKAXE;

    /** Null for an unknown name. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
