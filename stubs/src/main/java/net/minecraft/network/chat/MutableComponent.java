// Stand-in for Minecraft's MutableComponent: literal text, or a translation key with its arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public boolean isTranslatable() {
        return args != null;
    }

    String key() {
        return text;
    }

    public Object[] getArgs() {
        return args == null ? new Object[0] : args.clone();
    }

    // Text styles are not kept: nothing here draws the text.
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        // Shows a translatable as its key followed by its arguments; the game gives the translated
        // text with the arguments filled in.
        return args == null ? text : text + Arrays.toString(args);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent component && text.equals(component.text) && Arrays.equals(args, component.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return getString();
    }
}
