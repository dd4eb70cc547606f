package com.zenmerel.backrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VillageFragmentsTest {
    @Test
    void villageSpotIsWalkableAndAuthoredHouseFollowsItsTemplate() {
        assertTrue(Layout.walkable(62, 64, 290));
        // House 1 has damage 1, which opens the middle x slice of the top two layers over the
        // back half, so its roof cap there reads air while the floor below keeps the template.
        // Its template is five wide, so that slice (x 98) lies west of the ravine at x 99.
        VillageFragments.House h = VillageFragments.AUTHORED.get(1);
        VillageFragments.Template t = VillageFragments.TEMPLATES.get(h.template());
        int dx = t.width() / 2, dz = t.depth() / 2, top = t.height() - 1;
        String floor = t.blocks()[dz * t.width() + dx];
        String cap = t.blocks()[(top * t.depth() + dz) * t.width() + dx];
        assertNotEquals("minecraft:air", floor);
        assertNotEquals("minecraft:air", cap);
        assertEquals(Layout.Block.VILLAGE, Layout.at(h.x() + dx, h.y(), h.z() + dz));
        assertEquals(floor, VillageFragments.stateAt(h.x() + dx, h.y(), h.z() + dz));
        assertEquals(Layout.Block.AIR, Layout.at(h.x() + dx, h.y() + top, h.z() + dz));
    }
}
