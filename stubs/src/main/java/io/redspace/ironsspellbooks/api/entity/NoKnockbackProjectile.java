// Stand-in for the spellbook mod's NoKnockbackProjectile: marks a projectile whose hits push nobody back.
package io.redspace.ironsspellbooks.api.entity;

public interface NoKnockbackProjectile {
}
