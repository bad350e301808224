// Stand-in for Minecraft's Attributes: the game's own entity attributes.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * No value range is enforced, unlike the game.
     */
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.generic.max_health", 20.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("attribute.name.generic.follow_range", 32.0);
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor", 0.0);

    private Attributes() {
    }
}
