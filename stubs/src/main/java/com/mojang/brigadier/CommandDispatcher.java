// Stand-in for brigadier's CommandDispatcher: a tree of literal nodes; execute() splits the input on
// spaces, walks the literal children and runs the command of the last node reached.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Runs {@code input} (no leading slash) for {@code source}; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        int cursor = 0;
        for (String word : input.trim().split(" +")) {
            if (word.isEmpty()) continue;
            int at = input.indexOf(word, cursor);
            CommandNode<S> child = node.getChild(word);
            if (child == null) {
                throw new CommandSyntaxException(
                        node == root ? "Unknown command" : "Incorrect argument for command", input, at);
            }
            node = child;
            cursor = at + word.length();
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, cursor);
        }
        return node.getCommand().run(new CommandContext<>(source, input, node));
    }
}
