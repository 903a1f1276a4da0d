/*
 * Describes a box-shaped mining area that can refill itself with a chosen block type. The area's
 * bounds come from a Cuboid, and the materials list doubles as the set of block types a reset may
 * overwrite and, through its last entry, the type used to refill.
 */
package mc.alessandroch.blockminer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;

public class Region {
    public Cuboid cuboid;
    public boolean disabled = false;
    public List<Material> materials = new ArrayList<>();
    public String message;
    //return the index of the material in the list, or -1 if it is not listed
    public int checkBlock(Material type) {
        for (int i = 0;i<materials.size();i++) {
            Material mat = materials.get(i);
            if (mat.equals(type)) return i;
        }
        return -1;
    }
    public Location getPos1() {
        return new Location(cuboid.getWorld(), cuboid.getMinX(), cuboid.getMinY(), cuboid.getMinZ());
    }
    public String getPos1S() {
        // Coordinates are joined with dashes, so a minimum corner of (10, 64, -5) gives
        // "10-64--5".
        return cuboid.getMinX()+"-"+cuboid.getMinY()+"-"+cuboid.getMinZ();
    }
    public Location getPos2() {
        return new Location(cuboid.getWorld(), cuboid.getMaxX(), cuboid.getMaxY(), cuboid.getMaxZ());
    }
    public String getPos2S() {
        return cuboid.getMaxX()+"-"+cuboid.getMaxY()+"-"+cuboid.getMaxZ();
    }
    /**
     * Defaults to 300 seconds between resets.
     */
    public int resetseconds = 300;
    public int time = 0;
    /**
     * Visits every block between the minimum and maximum corners, both ends included, and does
     * nothing while the region is disabled.
     */
    public void ResetArea() {
        if (disabled) return;
        Cuboid region = this.cuboid;
        for (int x = region.getMinX(); x <= region.getMaxX(); x++) {
            for (int z = region.getMinZ(); z <= region.getMaxZ(); z++) {
                for (int y = region.getMinY(); y <= region.getMaxY(); y++) {
                    // Blocks that already hold the refill type are skipped, so only differing
                    // blocks are rewritten.
                    if (!region.getWorld().getBlockAt(new Location(region.getWorld(), x, y, z)).getType().equals(materials.get(materials.size() - 1))) {
                        if (canReplace(new Location(region.getWorld(), x, y, z))) { // Only listed materials or bedrock get replaced
                            region.getWorld().getBlockAt(new Location(region.getWorld(), x, y, z)).setType(materials.get(materials.size() - 1)); // Replace with the last index material
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns true when the block's current type appears in materials or is bedrock, so other
     * blocks inside the area are left untouched.
     */
    private boolean canReplace(Location location) {
        Cuboid region = this.cuboid;
        for (Material mat : materials) {
            if (region.getWorld().getBlockAt(location).getType().equals(mat)) {
                return true;
            }
            if (region.getWorld().getBlockAt(location).getType().equals(Material.BEDROCK)) {
                return true;
            }
        }
        return false;
    }
    private String regionname;
    public void setName(String name) {
        this.regionname = name;
    }
    public String getName() {
        return this.regionname;
    }
}
