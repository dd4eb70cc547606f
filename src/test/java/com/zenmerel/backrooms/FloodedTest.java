package com.zenmerel.backrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FloodedTest {
    @Test
    void aRavineThroughAFloodedRoomIsWalledWithGlassAndNoWindowStandsInTheWater() {
        // The ravine at x 1635..1652 crosses the room at x 1472..1855; only z 157..159 has a deck.
        for (int z = 81; z < 463; z++) for (int y = 64; y <= 67; y++) {
            if (z >= 157 && z <= 159) continue;
            assertEquals(Layout.Block.GLASS, Layout.at(1635, y, z), "west wall at y " + y + ", z " + z);
            assertEquals(Layout.Block.GLASS, Layout.at(1652, y, z), "east wall at y " + y + ", z " + z);
        }
        // An endless district's window spot that falls in the room.
        assertEquals(Layout.Block.WATER, Layout.at(1552, 65, 417));
    }
}
