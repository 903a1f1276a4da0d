// Stand-in for WorldEdit: one player's session, holding the two corners of a cuboid selection.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;

public class LocalSession {
    private BlockVector3 pos1;
    private BlockVector3 pos2;

    public void selectPrimary(BlockVector3 position) {
        this.pos1 = position;
    }

    public void selectSecondary(BlockVector3 position) {
        this.pos2 = position;
    }

    /** Throws until both corners are set. */
    public Region getSelection() throws IncompleteRegionException {
        if (pos1 == null || pos2 == null) {
            throw new IncompleteRegionException();
        }
        BlockVector3 min = pos1.getMinimum(pos2);
        BlockVector3 max = pos1.getMaximum(pos2);
        return new Region() {
            @Override
            public BlockVector3 getMinimumPoint() {
                return min;
            }

            @Override
            public BlockVector3 getMaximumPoint() {
                return max;
            }
        };
    }
}
