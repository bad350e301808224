// Stand-in for Goety's SpellType: the school of a spell or of a staff.
package com.Polarice3.Goety.api.magic;

public enum SpellType {
    NONE, FROST
}
