// Stand-in server API.
package org.bukkit.entity;

import java.util.*;

public class ArmorStand extends Entity {
    /**
     * The setters only record their values in this name-sorted map and change nothing else on the
     * entity.
     */
    public final Map<String, Boolean> flags = new TreeMap<>();

    public ArmorStand(org.bukkit.Location at) { super("ArmorStand", at); }

    public void setInvisible(boolean b) { flags.put("invisible", b); }
    public void setMarker(boolean b) { flags.put("marker", b); }
    public void setGravity(boolean b) { flags.put("gravity", b); }
    public void setInvulnerable(boolean b) { flags.put("invulnerable", b); }
    public void setSilent(boolean b) { flags.put("silent", b); }
    public void setPersistent(boolean b) { flags.put("persistent", b); }
    public void setBasePlate(boolean b) { flags.put("basePlate", b); }
}
