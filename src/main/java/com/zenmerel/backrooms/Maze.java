/*
 * Records which columns of a width by depth grid are open. Grid cells sit spacing apart after a
 * margin, and each cell is opened as a square as wide as the corridor. The constructor links the
 * cells by a depth-first walk, then adds random links that create loops. carve also opens
 * arbitrary rectangles, and open answers queries, returning false outside the grid.
 */
package com.zenmerel.backrooms;

import java.util.Random;

/** A randomly carved, connected maze of corridors laid out on a grid of cells. */
final class Maze {
    final int width;
    final int depth;
    private final boolean[] open;

    /**
     * Iterative depth-first carve over cellsX × cellsZ grid cells forms a spanning tree, so
     * every cell is reachable. Both counts must be at least 1. The same seed gives the same maze.
     */
    Maze(int cellsX, int cellsZ, int spacing, int corridor, int margin, long seed) {
        // For example, 4 cells with spacing 8 and margin 2 give a width of 36.
        width = cellsX * spacing + margin * 2;
        depth = cellsZ * spacing + margin * 2;
        open = new boolean[width * depth];
        Random random = new Random(seed);
        boolean[] visited = new boolean[cellsX * cellsZ];
        // Sized to the cell count, since a cell is pushed only when it is first visited.
        int[] stack = new int[visited.length];
        int top = 0;
        stack[0] = 0;
        visited[0] = true;
        int[] choices = new int[4];
        while (top >= 0) {
            int index = stack[top];
            int x = index % cellsX;
            int z = index / cellsX;
            int n = 0;
            if (x > 0 && !visited[index - 1]) choices[n++] = index - 1;
            if (x + 1 < cellsX && !visited[index + 1]) choices[n++] = index + 1;
            if (z > 0 && !visited[index - cellsX]) choices[n++] = index - cellsX;
            if (z + 1 < cellsZ && !visited[index + cellsX]) choices[n++] = index + cellsX;
            // A cell with no unvisited neighbour is popped, which backtracks the walk.
            if (n == 0) { top--; continue; }
            int next = choices[random.nextInt(n)];
            connect(x, z, next % cellsX, next / cellsX, spacing, corridor, margin);
            visited[next] = true;
            stack[++top] = next;
        }
        // After the tree, each pair of right and lower neighbours is linked with a chance of 1 in
        // 9, adding cycles; these draws follow the walk's draws, so the seed still fixes the whole
        // result.
        for (int z = 0; z < cellsZ; z++) for (int x = 0; x < cellsX; x++) {
            if (x + 1 < cellsX && random.nextInt(9) == 0)
                connect(x, z, x + 1, z, spacing, corridor, margin);
            if (z + 1 < cellsZ && random.nextInt(9) == 0)
                connect(x, z, x, z + 1, spacing, corridor, margin);
        }
    }

    /**
     * Opens the rectangle from the lower cell's corner to the far edge of the higher cell; cells
     * (0,0) and (1,0) with spacing 8, size 3 and margin 2 open x 2 to 12 and z 2 to 4.
     */
    private void connect(int x, int z, int nx, int nz, int spacing, int size, int margin) {
        carve(margin + Math.min(x, nx) * spacing, margin + Math.min(z, nz) * spacing,
                margin + Math.max(x, nx) * spacing + size - 1,
                margin + Math.max(z, nz) * spacing + size - 1);
    }

    void carve(int x1, int z1, int x2, int z2) {
        // Any part of the rectangle outside the grid is ignored.
        for (int z = z1; z <= z2; z++)
            for (int x = x1; x <= x2; x++)
                if (x >= 0 && z >= 0 && x < width && z < depth) open[z * width + x] = true;
    }

    boolean open(int x, int z) {
        return x >= 0 && z >= 0 && x < width && z < depth && open[z * width + x];
    }
}
