// Stand-in for Minecraft's class_2596 (Packet): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_2596<T extends class_2547> {
}
