/*
 * Builds a list of named landmarks near a query position, each with a standing point. For every
 * room in Layout.ROOMS it gathers candidate entrances: doorways where passages cross the room
 * walls, matching stronghold chamber spots and repeating district and biome-room points around the
 * query. It keeps the nearest walkable one. It then appends flooded viewpoints, a fixed ravine
 * point and the nearest village, central stairwell, stronghold stair and mine shaft. Every
 * category that uses orElseThrow needs at least one candidate, or NoSuchElementException escapes.
 */
package com.zenmerel.backrooms;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public final class RoomGuide {
    private RoomGuide() {}
    public record Landmark(String id, String label, int x, int y, int z) {
        /** Computed in long arithmetic so large coordinates cannot overflow. */
        public long distanceSquared(int fromX, int fromY, int fromZ) {
            long dx=(long)x-fromX, dy=(long)y-fromY, dz=(long)z-fromZ;
            return dx*dx+dy*dy+dz*dz;
        }
    }
    /**
     * Unknown ids fall back to the id itself, so "village" would come back unchanged; callers
     * label villages explicitly.
     */
    public static String label(String id){return switch(id){case"field"->"Starting grassland"; case"passage"->"Stone passages"; case"hall"->"Monumental hall"; case"pillars"->"Hilly pillar hall"; case"garden"->"Covered garden"; case"gallery"->"Colonnade gallery"; case"house"->"Empty house"; case "meadow" -> "Giant flat grassland"; default->id;};}
    /**
     * Each passage's span is clamped to the room interior, skipping the wall rows through the +1
     * and -1. If the z overlap is non-empty and a room x wall lies inside the passage's x range,
     * the doorway sits on that wall at the overlap midpoint, at y 64. For example, room z 0..20
     * and passage z 5..9 give z 7. The LinkedHashSet drops value-equal duplicates and keeps
     * insertion order.
     */
    public static List<Landmark> entries(Layout.Room room) {
        LinkedHashSet<Landmark> result=new LinkedHashSet<>();
        for (Layout.Passage p : Layout.PASSAGES) {
            int fx1=Math.max(room.x1()+1,p.x1()), fx2=Math.min(room.x2()-1,p.x2());
            int fz1=Math.max(room.z1()+1,p.z1()), fz2=Math.min(room.z2()-1,p.z2());
            if (fz1<=fz2) for (int x : new int[]{room.x1(),room.x2()}) if (x>=p.x1()&&x<=p.x2()) result.add(new Landmark(room.id(),label(room.id()),x,64,(fz1+fz2)/2));
            if (fx1<=fx2) for (int z : new int[]{room.z1(),room.z2()}) if (z>=p.z1()&&z<=p.z2()) result.add(new Landmark(room.id(),label(room.id()),(fx1+fx2)/2,64,z));
        }
        return result.stream().filter(p->Layout.walkable(p.x,p.y,p.z)).toList();
    }

    /**
     * Scans a 5x5 grid of 128-block cells around (x,z) on four floors, giving up to 100 points at
     * cell offset (16,32). It skips inactive cells and cells inside biome rooms. It then adds four
     * edge points per floor for each of the 3x3 surrounding 4096-block regions. No walkability
     * filter is applied here.
     */
    private static List<Landmark> districtEntries(int x,int z){
        var out=new ArrayList<Landmark>();
        int cx=Math.floorDiv(x,128), cz=Math.floorDiv(z,128);
        for(int dx=-2;dx<=2;dx++)for(int dz=-2;dz<=2;dz++)for(int floor:new int[]{16,32,48,64}){
            int px=(cx+dx)*128+16, pz=(cz+dz)*128+32;
            if(!Endless.active(px,pz)||BiomeRooms.contains(px,pz))continue;
            String id=switch(Endless.style(px,pz,floor)){case 0->"village";case 1->"garden";case 2->"pillars";case 3->"gallery";default->"house";};
            out.add(new Landmark(id,id.equals("village")?"Broken village houses":label(id),px,floor,pz));
        }
        int bx=Math.floorDiv(x,4096), bz=Math.floorDiv(z,4096);
        for(int rx=bx-1;rx<=bx+1;rx++)for(int rz=bz-1;rz<=bz+1;rz++)for(int floor:new int[]{16,32,48,64}){
            int ox=rx*4096, oz=rz*4096;
            String id=switch(BiomeRooms.style(ox+2048,oz+2048,floor)){case 0->"village";case 1->"garden";case 2->"pillars";case 3->"gallery";default->"meadow";};
            // The query offset is snapped down to a multiple of 16 and clamped to 528..3568: an
            // offset of 1000 gives 992, and 100 gives 528.
            int nearX=Math.max(528,Math.min(3568,Math.floorDiv(x-ox,16)*16));
            int nearZ=Math.max(528,Math.min(3568,Math.floorDiv(z-oz,16)*16));
            for(int edge:new int[]{512,3583}){
                out.add(new Landmark(id,"Vast "+label(id),ox+edge,floor,oz+nearZ));
                out.add(new Landmark(id,"Vast "+label(id),ox+nearX,floor,oz+edge));
            }
        }
        return out;
    }
    /**
     * The comparator uses squared distance, which orders the same way as true distance without a
     * square root.
     */
    public static List<Landmark> nearest(int x,int y,int z){
        ArrayList<Landmark> result=new ArrayList<>();
        var byDistance=Comparator.comparingLong((Landmark p)->p.distanceSquared(x,y,z));
        for(Layout.Room r : Layout.ROOMS){
            ArrayList<Landmark> candidates=new ArrayList<>(entries(r));
            for(Stronghold.Chamber c:Stronghold.CHAMBERS){
                // Chamber style 0 maps to house, 1 to garden, 2 to gallery and any other value to
                // pillars; only chambers matching the current room add six points (dz 4, 20 or 36,
                // times dx 0 or 40).
                String id=c.style()==0?"house":c.style()==1?"garden":c.style()==2?"gallery":"pillars";
                if(!r.id().equals(id))continue;
                for(int dz:new int[]{4,20,36})for(int dx:new int[]{0,40})candidates.add(new Landmark(id,label(id)+" (lower level)",c.x()+dx,c.feet(),c.z()+dz));
            }
            for(Landmark p:districtEntries(x,z))if(p.id().equals(r.id()))candidates.add(p);
            // One entry per room, in ROOMS order; throws if none of the room's candidates is
            // walkable.
            result.add(candidates.stream().filter(p->Layout.walkable(p.x,p.y,p.z)).min(byDistance).orElseThrow());
        }
        for(Layout.Viewpoint v : Flooded.VIEWS) result.add(new Landmark(v.id(),v.id().equals("water")?"Flooded stone chamber":"Vast flooded chamber",v.x(),v.y(),v.z()));
        result.add(new Landmark("ravine","Dark ravine bridge",107,64,64));
        // The fixed village at (62,64,290) guarantees at least one candidate before the walkable
        // filter.
        ArrayList<Landmark> villages=new ArrayList<>(); villages.add(new Landmark("village","Broken village houses",62,64,290)); for(Landmark p:districtEntries(x,z))if(p.id().equals("village"))villages.add(p);
        result.add(villages.stream().filter(p->Layout.walkable(p.x,p.y,p.z)).min(byDistance).orElseThrow());
        ArrayList<Landmark> grand=new ArrayList<>();
        // Checks the query region and its eight neighbours. Floors 16 and 32 take the step x with
        // gz-16; floors 48 and 64 take gx+48 with the step z.
        for(int rx=-1;rx<=1;rx++)for(int rz=-1;rz<=1;rz++){int gx=GrandStairs.originX(x+rx*Endless.REGION,z+rz*Endless.REGION),gz=GrandStairs.originZ(z+rz*Endless.REGION);if(GrandStairs.contains(gx,gz)) for(int feet:new int[]{16,32,48,64}){GrandStairs.Step s=GrandStairs.step(gx,gz,feet-16);grand.add(new Landmark("grandstairs","Central stairwell",feet<=32?s.x():gx+48,feet,feet<=32?gz-16:s.z()));}}
        result.add(grand.stream().filter(p->Layout.walkable(p.x,p.y,p.z)).min(byDistance).orElseThrow());
        ArrayList<Landmark> shafts=new ArrayList<>(); int rx=Math.floorDiv(x,1024), rz=Math.floorDiv(z,1024); for(int sx=rx-1;sx<=rx+1;sx++)for(int sz=rz-1;sz<=rz+1;sz++){DeepMines.Shaft s=DeepMines.regionalShaft(sx,sz);shafts.add(new Landmark("stairs","Strip-mine entrance (down to Y=-50)",s.x()+1,64,s.z()+3));}
        // Each flight yields a bottom point labelled with the upper level and a top point 16
        // higher, shifted 17 in z.
        ArrayList<Landmark> stairways=new ArrayList<>(); for(var f:Stronghold.FLIGHTS){stairways.add(new Landmark("stronghold","Stairs up to Y="+(f.bottom()+16),f.x()+1,f.bottom(),f.z()));stairways.add(new Landmark("stronghold","Stairs down to Y="+f.bottom(),f.x()+1,f.bottom()+16,f.z()+17));}
        result.add(stairways.stream().filter(p->Layout.walkable(p.x,p.y,p.z)).min(byDistance).orElseThrow());
        // Shaft points are not walkability-filtered, so a shaft is always found from the nine
        // regions.
        result.add(shafts.stream().min(byDistance).orElseThrow());
        return List.copyOf(result);
    }
}
