// Stand-in for Minecraft's class_156 (Util): the OS helper. Nothing is opened here; the host
// prints what would be opened and keeps it to be read.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class class_156 {
    public static class_156.class_158 method_668() {
        return class_158.field_1133;
    }

    public enum class_158 {
        field_1133;

        public static final List<File> OPENED = new ArrayList<>();

        public void method_672(File file) {
            OPENED.add(file);
            System.out.println("[host] open " + file.getAbsolutePath());
        }
    }
}
