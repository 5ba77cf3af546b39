// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    AQUA, DARK_GRAY, GOLD, GRAY, GREEN, RED, WHITE, YELLOW
}
