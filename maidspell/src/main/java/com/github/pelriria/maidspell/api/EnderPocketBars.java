/*
 * Describes bars that the Ender Pocket shows for a maid and hands their providers to
 * EnderPocketBarRegistry. A caller registers a BarProvider under an id, and the provider returns
 * an immutable Bar for a given maid, or empty for none. A Bar is usually made through Builder,
 * which starts from fixed defaults and passes every setting to the Bar constructor. That
 * constructor is the one place where sizes and text scale are forced into their allowed ranges.
 */
package com.github.pelriria.maidspell.api;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.item.bauble.enderPocket.EnderPocketBarRegistry;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Registry API for bars shown by the Ender Pocket.
 */
public final class EnderPocketBars {
    public static final int MAX_BARS = 4;

    private EnderPocketBars() {
    }

    /**
     * Passes the id and provider straight to EnderPocketBarRegistry, so any checks on null,
     * duplicate or replaced ids happen there, not here.
     */
    public static void register(ResourceLocation id, BarProvider provider) {
        EnderPocketBarRegistry.register(id, provider);
    }

    /**
     * Supplies the bar for a maid. Return empty to show no bar.
     */
    @FunctionalInterface
    public interface BarProvider {
        Optional<Bar> get(EntityMaid maid);
    }

    /**
     * Immutable description of one bar.
     */
    public static final class Bar {
        public static final int MIN_WIDTH = 20;
        public static final int MAX_WIDTH = 79;
        public static final int MIN_HEIGHT = 3;
        public static final int MAX_HEIGHT = 12;
        public static final int MIN_ICON_SIZE = 6;
        public static final int MAX_ICON_SIZE = 16;
        public static final float MIN_TEXT_SCALE = 0.5f;
        public static final float MAX_TEXT_SCALE = 1.0f;

        /**
         * Current and max are stored exactly as given, with no clamping, so nothing here ensures
         * max is positive or that current stays within max.
         */
        private final float current;
        private final float max;
        private final int fillColor;
        private final boolean showLabel;
        @Nullable
        private final Component label;
        @Nullable
        private final ResourceLocation icon;
        private final int width;
        private final int height;
        private final int iconSize;
        private final float textScale;

        /**
         * Colour, flag, label and icon are stored unchanged, while the four size fields are
         * clamped. For example, width 100 becomes 79, width 5 becomes 20, height 0 becomes 3 and
         * icon size 32 becomes 16.
         */
        public Bar(
                float current,
                float max,
                int fillColor,
                boolean showLabel,
                @Nullable Component label,
                @Nullable ResourceLocation icon,
                int width,
                int height,
                int iconSize,
                float textScale
        ) {
            this.current = current;
            this.max = max;
            this.fillColor = fillColor;
            this.showLabel = showLabel;
            this.label = label;
            this.icon = icon;
            // clamp sizes to the supported ranges; a non-finite text scale falls back to the minimum.
            this.width = Mth.clamp(width, MIN_WIDTH, MAX_WIDTH);
            this.height = Mth.clamp(height, MIN_HEIGHT, MAX_HEIGHT);
            this.iconSize = Mth.clamp(iconSize, MIN_ICON_SIZE, MAX_ICON_SIZE);
            // For example, a text scale of 2.0 becomes 1.0, 0.1 becomes 0.5, and NaN or infinity
            // becomes 0.5.
            this.textScale = Float.isFinite(textScale) ? Mth.clamp(textScale, MIN_TEXT_SCALE, MAX_TEXT_SCALE) : MIN_TEXT_SCALE;
        }

        /**
         * Only the value pair and fill colour are required, and every other setting starts from
         * the Builder defaults.
         */
        public static Builder builder(float current, float max, int fillColor) {
            return new Builder(current, max, fillColor);
        }

        public float current() {
            return current;
        }

        public float max() {
            return max;
        }

        public int fillColor() {
            return fillColor;
        }

        /** Returns whether the label should be shown. */
        public boolean showsLabel() {
            // This flag is stored separately from the label, so it can be true while label() is
            // empty.
            return showLabel;
        }

        public Optional<Component> label() {
            return Optional.ofNullable(label);
        }

        public Optional<ResourceLocation> icon() {
            return Optional.ofNullable(icon);
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public int iconSize() {
            return iconSize;
        }

        public float textScale() {
            return textScale;
        }
    }

    /**
     * Builder for a {@link Bar}.
     */
    public static final class Builder {
        private final float current;
        private final float max;
        private final int fillColor;
        /**
         * The label starts visible but unset, so a bar built without label() or hideLabel() has
         * showsLabel() true and an empty label().
         */
        private boolean showLabel = true;
        @Nullable
        private Component label;
        @Nullable
        private ResourceLocation icon;
        /**
         * Each default falls inside the Bar ranges: width 79, height 5, icon size 9 and text scale
         * 0.625.
         */
        private int width = Bar.MAX_WIDTH;
        private int height = 5;
        private int iconSize = 9;
        private float textScale = 0.625f;

        private Builder(float current, float max, int fillColor) {
            this.current = current;
            this.max = max;
            this.fillColor = fillColor;
        }

        /** Sets the label and makes it visible. */
        public Builder label(Component label) {
            // A null label throws NullPointerException with the message "label". Setting a label
            // also turns visibility back on after an earlier hideLabel().
            this.label = Objects.requireNonNull(label, "label");
            this.showLabel = true;
            return this;
        }

        /** Clears and hides the label. */
        public Builder hideLabel() {
            // Clearing the field as well as the flag leaves label() empty and showsLabel() false.
            this.label = null;
            this.showLabel = false;
            return this;
        }

        /** Sets the icon by item id. */
        public Builder icon(ResourceLocation itemId) {
            this.icon = Objects.requireNonNull(itemId, "itemId");
            return this;
        }

        /** Sets the width and height value. */
        public Builder size(int width, int height) {
            // No range check is done here, because out-of-range values are clamped later by the
            // Bar constructor in build().
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder iconSize(int size) {
            this.iconSize = size;
            return this;
        }

        public Builder textScale(float scale) {
            this.textScale = scale;
            return this;
        }

        /** Builds the configured instance. */
        public Bar build() {
            // Each call makes a new Bar from the current settings, so the builder can be changed
            // and built again.
            return new Bar(current, max, fillColor, showLabel, label, icon, width, height, iconSize, textScale);
        }
    }

}
