// Stand-in for NeoForge's ICoreMod: a coremod service that hands the launcher its transformers.
package net.neoforged.neoforgespi.coremod;

import cpw.mods.modlauncher.api.ITransformer;

public interface ICoreMod {
    Iterable<? extends ITransformer<?>> getTransformers();
}
