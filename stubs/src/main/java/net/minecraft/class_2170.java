// Stand-in for Minecraft's class_2170 (CommandManager).
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public enum class_5364 {
        field_25419, field_25420, field_25421
    }
}
