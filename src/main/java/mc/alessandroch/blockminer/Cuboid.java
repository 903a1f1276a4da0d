/*
 * Stores the sorted block bounds of two corner locations and tests other locations against them.
 * The world comes from the first corner only; the second corner's world is never read.
 */
package mc.alessandroch.blockminer;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * The blocks between two corners in one world, given in either order. Bounds are inclusive on all
 * three axes.
 */
public class Cuboid {
    private final World world;
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public Cuboid(Location loc1, Location loc2) {
        this.world = loc1.getWorld();
        // Bounds come per axis from the block coordinates, so corners (3, 70, 1) and (1, 60, 4)
        // give min (1, 60, 1) and max (3, 70, 4).
        this.minX = Math.min(loc1.getBlockX(), loc2.getBlockX());
        this.minY = Math.min(loc1.getBlockY(), loc2.getBlockY());
        this.minZ = Math.min(loc1.getBlockZ(), loc2.getBlockZ());
        this.maxX = Math.max(loc1.getBlockX(), loc2.getBlockX());
        this.maxY = Math.max(loc1.getBlockY(), loc2.getBlockY());
        this.maxZ = Math.max(loc1.getBlockZ(), loc2.getBlockZ());
    }
    public World getWorld() {
        return world;
    }
    public int getMinX() {
        return minX;
    }
    public int getMinY() {
        return minY;
    }
    public int getMinZ() {
        return minZ;
    }
    public int getMaxX() {
        return maxX;
    }
    public int getMaxY() {
        return maxY;
    }
    public int getMaxZ() {
        return maxZ;
    }
    public boolean contains(Location loc) {
        // A location in another world is outside even with matching coordinates. A fractional
        // position counts by its block, so x = 1.9 lies inside a box whose maxX is 1.
        return world.equals(loc.getWorld())
                && loc.getBlockX() >= minX && loc.getBlockX() <= maxX
                && loc.getBlockY() >= minY && loc.getBlockY() <= maxY
                && loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
    }
}
