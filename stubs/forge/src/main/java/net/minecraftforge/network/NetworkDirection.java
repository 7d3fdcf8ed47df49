// Stand-in for Forge's NetworkDirection: which way a channel message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
