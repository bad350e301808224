/*
 * Exposes the API version number, the constant 1, through version().
 */
package com.github.pelriria.maidspell.api;

public final class MaidSpellApi {
    private static final int VERSION = 1;

    private MaidSpellApi() {
    }

    public static int version() {
        return VERSION;
    }
}
