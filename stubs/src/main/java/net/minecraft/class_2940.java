// Stand-in for Minecraft's class_2940 (TrackedData): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_2940<T> {
}
