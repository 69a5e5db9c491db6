// Stand-in server API.
package org.bukkit;

public enum GameMode { SURVIVAL, SPECTATOR }
