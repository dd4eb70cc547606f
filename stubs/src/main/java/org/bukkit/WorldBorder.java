// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

/** Stand-in of the Paper API: holds the border settings; nothing enforces them. */
public final class WorldBorder {
    private double centerX, centerZ, size = 59_999_968.0;
    private int warningDistance = 5;

    public void setCenter(double x, double z) { centerX = x; centerZ = z; }
    public void setSize(double size) { this.size = size; }
    public void setWarningDistance(int distance) { warningDistance = distance; }
    @Override public String toString() { return centerX + "," + centerZ + " size " + size + " warning " + warningDistance; }
}
