// Stand-in for Minecraft's class_124 (Formatting): only the members the mod calls, each with its
// code character; as text a constant is the section sign and its code, as in the game.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_124 {
    field_1054('e'), field_1060('a'), field_1061('c'), field_1063('8'), field_1065('6'), field_1075('b'), field_1076('d'), field_1078('9'), field_1080('7');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
