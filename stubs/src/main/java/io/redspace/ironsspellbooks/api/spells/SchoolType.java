// Stand-in for the spellbook mod's SchoolType: a school of magic and the colour its effects are drawn in.
package io.redspace.ironsspellbooks.api.spells;

import org.joml.Vector3f;

public class SchoolType {
    private final Vector3f targetingColor;

    public SchoolType(Vector3f targetingColor) {
        this.targetingColor = targetingColor;
    }

    public Vector3f getTargetingColor() {
        return new Vector3f(targetingColor);
    }
}
