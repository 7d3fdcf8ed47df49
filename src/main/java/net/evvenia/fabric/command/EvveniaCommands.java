package net.evvenia.fabric.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

public class EvveniaCommands {
    /**
     * Adds no commands itself; all three arguments are passed on unchanged.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
        // Fully qualified because this class has the same simple name, EvveniaCommands, so
        // importing the other class would clash.
        net.evvenia.command.EvveniaCommands.register(dispatcher, registryAccess, environment);
    }
}
