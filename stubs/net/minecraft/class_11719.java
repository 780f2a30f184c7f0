package net.minecraft;

import java.util.Objects;

/** Stand-in for Minecraft (client): class_11719, which font a text is drawn in. */
public interface class_11719 {

    /** A font named by its identifier; two are equal when their identifiers are. */
    final class class_11721 implements class_11719 {
        private final class_2960 id;

        public class_11721(class_2960 id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof class_11721 font && Objects.equals(id, font.id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(id);
        }

        @Override
        public String toString() {
            return "font " + id;
        }
    }
}
