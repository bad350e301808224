// Stand-in for modlauncher's ITransformerVotingContext: the class being transformed and why it is loaded.
package cpw.mods.modlauncher.api;

public interface ITransformerVotingContext {
    String getClassName();

    String getReason();
}
