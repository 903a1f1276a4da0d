package mc.alessandroch.blockminer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * A template: single block locations that regenerate, mined through the materials list as a Region is.
 */
public class BlockM {
    public boolean disabled = false;
    public List<Material> materials = new ArrayList<>();
    public List<Location> locations = new ArrayList<>();
    //return the index of the material in the list, or -1 if it is not listed
    public int checkBlock(Material type) {
        return materials.indexOf(type);
    }
    //a listed location in the same world with the same block coordinates
    public boolean contains(Location location) {
        for (Location loc : locations) {
            if (loc.getWorld().equals(location.getWorld()) && loc.getBlockX() == location.getBlockX()
                    && loc.getBlockY() == location.getBlockY() && loc.getBlockZ() == location.getBlockZ()) {
                return true;
            }
        }
        return false;
    }
    /**
     * As Region.ResetArea: the materials list must not be empty, its last entry is the fill material.
     */
    public void ResetArea() {
        if (disabled) return;
        for (Location loc : locations) {
            // Blocks that already hold the fill material are left alone.
            if (!loc.getWorld().getBlockAt(loc).getType().equals(materials.get(materials.size() - 1))) {
                loc.getWorld().getBlockAt(loc).setType(materials.get(materials.size() - 1));
            }
        }
    }
    private String regionname;
    public void setName(String name) {
        this.regionname = name;
    }
    public String getName() {
        return this.regionname;
    }
}
