/*
 * Lets players sit on bottom stairs, bottom slabs, carpets or where they stand, and ride other
 * entities, in a Bukkit/Paper plugin. Sitting spawns an invisible marker armor stand, mounts the
 * player on it and stores a Seat under the player's UUID in seats. The dismount, quit, block-break
 * and disable handlers all read that map to remove the stand and put the player at the stored exit
 * location. Right-clicks and /sit both end in sit(), while /piggyback mounts the player directly
 * on an entity and never touches the map. onEnable reads seatOffset from config before any seat
 * can be placed.
 */
package dev.cyrinix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Slab;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * CyriNix: sit on stairs/slabs/carpets and piggyback on players or mobs.
 *
 * <p>Sitting is implemented with a hidden, invisible marker {@link ArmorStand} as the vehicle:
 * the player mounts the stand, which is removed again when the player gets off.</p>
 */
public final class CyriNixPlugin extends JavaPlugin implements Listener, TabExecutor {

    /**
     * stand is the vehicle, exit is where the rider is put back, and block is the block location
     * used to refuse a second sitter and to react to that block breaking.
     */
    private record Seat(ArmorStand stand, Location exit, Location block) {
    }

    /**
     * At most one seat per player. Entries are removed on dismount, quit and disable; a block
     * break only forces the dismount, which then removes the entry.
     */
    private final Map<UUID, Seat> seats = new HashMap<>();
    /**
     * Vertical shift added to every seat position; it is -0.2 when the config lacks the key, and a
     * negative value lowers the stand so the rider appears seated on the surface.
     */
    private double seatOffset;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists yet, so getDouble can find the key.
        saveDefaultConfig();
        seatOffset = getConfig().getDouble("seat-height-offset", -0.2);
        getServer().getPluginManager().registerEvents(this, this);
        // Both commands share onCommand, which branches on the command name.
        getCommand("sit").setExecutor(this);
        getCommand("piggyback").setExecutor(this);
    }

    @Override
    public void onDisable() {
        // Iterates a copy, so the map cannot change underneath the loop if a handler fired by
        // teleport or remove, such as onDismount, changes seats.
        for (Map.Entry<UUID, Seat> en : new ArrayList<>(seats.entrySet())) {
            // Null for an offline player; their stand is still removed.
            Player p = getServer().getPlayer(en.getKey());
            if (p != null) {
                p.teleport(en.getValue().exit());
            }
            en.getValue().stand().remove();
        }
        seats.clear();
    }

    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent e) {
        // Only main-hand clicks on a block; the off-hand event fires separately and would
        // otherwise try to seat the player twice.
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK || e.getHand() != EquipmentSlot.HAND) {
            return;
        }
        Player p = e.getPlayer();
        Block b = e.getClickedBlock();
        // An empty main hand is required so items and blocks can still be used on these blocks,
        // and sneaking keeps normal interaction.
        if (b == null || p.isSneaking() || p.isInsideVehicle()
                || !p.getInventory().getItemInMainHand().getType().isAir()
                || !p.hasPermission("cyrinix.sit")) {
            return;
        }

        double surface;
        double exitY;
        BlockData data = b.getBlockData();
        // surface is the height of the top face inside the block and exitY the height to stand at
        // afterwards. Bottom stairs exit at 1.0, on top of the full-height back. Top-half stairs
        // and slabs reach the final else and return.
        if (data instanceof Stairs s && s.getHalf() == Bisected.Half.BOTTOM) {
            surface = 0.5;
            exitY = 1.0;
        } else if (data instanceof Slab s && s.getType() == Slab.Type.BOTTOM) {
            surface = 0.5;
            exitY = 0.5;
        } else if (b.getType().name().endsWith("_CARPET")) {
            surface = 0.0625;
            exitY = 0.0625;
        } else {
            return;
        }
        // Requires room above so the rider is not placed inside a solid block.
        if (!b.getRelative(BlockFace.UP).isPassable()) {
            return;
        }

        // Scans every seat, including /sit seats, which record the block the player stood in.
        for (Seat s : seats.values()) {
            if (s.block().equals(b.getLocation())) {
                return;
            }
        }

        // Example: a bottom slab at (10, 64, -3) with the default offset gives a seat at (10.5,
        // 64.3, -2.5) and an exit at (10.5, 64.5, -2.5).
        Location seatLoc = b.getLocation().add(0.5, surface + seatOffset, 0.5);
        Location exit = b.getLocation().add(0.5, exitY, 0.5);
        if (sit(p, seatLoc, exit, b.getLocation())) {
            // Cancel the click so the block is not also used.
            e.setCancelled(true);
        }
    }

    /**
     * The consumer configures the stand before it is added to the world. On false the stand is
     * deleted and seats is unchanged; non-persistent means the stand is not saved with its chunk.
     */
    private boolean sit(Player p, Location seatLoc, Location exit, Location block) {
        ArmorStand stand = seatLoc.getWorld().spawn(seatLoc, ArmorStand.class, as -> {
            as.setInvisible(true);
            as.setMarker(true);
            as.setGravity(false);
            as.setInvulnerable(true);
            as.setSilent(true);
            as.setPersistent(false);
            as.setBasePlate(false);
        });
        if (!stand.addPassenger(p)) {
            stand.remove();
            return false;
        }
        // Overwrites any earlier entry, so both callers first reject players already in a vehicle.
        seats.put(p.getUniqueId(), new Seat(stand, exit, block));
        return true;
    }

    @EventHandler
    public void onDismount(EntityDismountEvent e) {
        if (!(e.getEntity() instanceof Player p)) {
            return;
        }
        Seat seat = seats.get(p.getUniqueId());
        // Ignores dismounts from any other vehicle, such as a piggyback ride.
        if (seat == null || !seat.stand().equals(e.getDismounted())) {
            return;
        }
        // Removed at once so a later quit or dismount event cannot handle the same seat again.
        seats.remove(p.getUniqueId());

        // Next tick: remove the seat and move the player to the exit if still nearby, keeping their view.
        Location standLoc = seat.stand().getLocation();
        Location exit = seat.exit().clone();
        // Runs one tick later. The threshold 9 is squared distance, so only players within 3
        // blocks of the stand are moved; the exit is a clone whose orientation is replaced by the
        // player's current view.
        getServer().getScheduler().runTask(this, () -> {
            seat.stand().remove();
            if (p.isOnline() && !p.isInsideVehicle() && p.getWorld().equals(standLoc.getWorld())
                    && p.getLocation().distanceSquared(standLoc) < 9) {
                exit.setYaw(p.getLocation().getYaw());
                exit.setPitch(p.getLocation().getPitch());
                p.teleport(exit);
            }
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Handled immediately, without a tick delay, because the player is leaving.
        Seat seat = seats.remove(e.getPlayer().getUniqueId());
        if (seat != null) {
            e.getPlayer().teleport(seat.exit());
            seat.stand().remove();
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        Location loc = e.getBlock().getLocation();
        // Copies the entries because leaveVehicle leads into onDismount, which removes from seats.
        for (Map.Entry<UUID, Seat> en : new ArrayList<>(seats.entrySet())) {
            if (en.getValue().block().equals(loc)) {
                Player p = getServer().getPlayer(en.getKey());
                if (p != null) {
                    // Cleanup and the move to the exit happen in onDismount.
                    p.leaveVehicle();
                }
            }
        }
    }

    /* ---------------- Commands ---------------- */

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders cannot sit or ride.
        if (!(sender instanceof Player p)) {
            msg(sender, "Only players can use this command.", NamedTextColor.RED);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("sit")) {
            sitCommand(p);
        } else {
            piggybackCommand(p, args);
        }
        return true;
    }

    private void sitCommand(Player p) {
        if (!p.hasPermission("cyrinix.sit")) {
            msg(p, "You don't have permission.", NamedTextColor.RED);
            return;
        }
        if (p.isInsideVehicle()) {
            msg(p, "You are already sitting or riding something.", NamedTextColor.RED);
            return;
        }
        if (!p.isOnGround()) {
            msg(p, "You can't sit in mid-air.", NamedTextColor.RED);
            return;
        }
        Location loc = p.getLocation();
        // The exit is the player's own location, so they stand up where they sat.
        Location seatLoc = loc.clone().add(0, seatOffset, 0);
        if (!sit(p, seatLoc, loc, loc.getBlock().getLocation())) {
            msg(p, "You can't sit here.", NamedTextColor.RED);
        }
    }

    private void piggybackCommand(Player p, String[] args) {
        if (!p.hasPermission("cyrinix.piggyback")) {
            msg(p, "You don't have permission.", NamedTextColor.RED);
            return;
        }
        // Stop riding.
        if (args.length >= 1 && args[0].equalsIgnoreCase("off")) {
            if (p.isInsideVehicle()) {
                p.leaveVehicle();
                msg(p, "You got off.", NamedTextColor.YELLOW);
            } else {
                msg(p, "You aren't riding anything.", NamedTextColor.RED);
            }
            return;
        }
        // Throw off passengers.
        if (args.length >= 1 && args[0].equalsIgnoreCase("drop")) {
            if (p.getPassengers().isEmpty()) {
                msg(p, "Nobody is riding you.", NamedTextColor.RED);
            } else {
                // Copies the list because each leaveVehicle changes the passengers.
                new ArrayList<>(p.getPassengers()).forEach(Entity::leaveVehicle);
                msg(p, "You dropped your passengers.", NamedTextColor.YELLOW);
            }
            return;
        }
        // Resolve the mount: a named player when given, otherwise the entity you are looking at.
        Entity target;
        if (args.length >= 1) {
            // Exact name match among online players only.
            target = getServer().getPlayerExact(args[0]);
            if (target == null) {
                msg(p, "Player not found.", NamedTextColor.RED);
                return;
            }
        } else {
            // Ray trace for the first entity within 5 blocks of the player's view.
            target = p.getTargetEntity(5);
            if (target == null) {
                msg(p, "Look at a player or mob (within 5 blocks), or use /piggyback <player>.", NamedTextColor.RED);
                return;
            }
        }
        if (target.equals(p)) {
            msg(p, "You can't ride yourself.", NamedTextColor.RED);
            return;
        }
        if (target instanceof Player tp && tp.getGameMode() == GameMode.SPECTATOR) {
            msg(p, "You can't ride a spectator.", NamedTextColor.RED);
            return;
        }
        // Block cycles: refuse if the target is (transitively) riding you.
        for (Entity cur = target; cur != null; cur = cur.getVehicle()) {
            if (cur.equals(p)) {
                msg(p, "You can't ride someone who is riding you.", NamedTextColor.RED);
                return;
            }
        }
        // If the current vehicle is a seat stand, onDismount removes it.
        if (p.isInsideVehicle()) {
            p.leaveVehicle();
        }
        if (target.addPassenger(p)) {
            msg(p, "You are now riding " + target.getName() + ". Sneak (Shift) to get off.", NamedTextColor.GREEN);
            if (target instanceof Player tp) {
                msg(tp, p.getName() + " is riding you. Use /piggyback drop to throw them off.", NamedTextColor.YELLOW);
            }
        } else {
            msg(p, "You can't ride that.", NamedTextColor.RED);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Suggests off, drop and online player names, keeping those starting with the typed prefix
        // in any case; "d" keeps drop and names starting with d.
        if (cmd.getName().equalsIgnoreCase("piggyback") && args.length == 1) {
            List<String> out = new ArrayList<>(List.of("off", "drop"));
            getServer().getOnlinePlayers().forEach(pl -> out.add(pl.getName()));
            String prefix = args[0].toLowerCase();
            out.removeIf(s -> !s.toLowerCase().startsWith(prefix));
            return out;
        }
        return List.of();
    }

    /**
     * Sends the text as an Adventure component in one colour.
     */
    private static void msg(CommandSender to, String text, NamedTextColor color) {
        to.sendMessage(Component.text(text, color));
    }
}
