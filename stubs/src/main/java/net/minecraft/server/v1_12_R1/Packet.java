// Stand-in for the Minecraft 1.12 server internals that the plug-in reaches through reflection: a packet for a client.
package net.minecraft.server.v1_12_R1;

public interface Packet {
}
