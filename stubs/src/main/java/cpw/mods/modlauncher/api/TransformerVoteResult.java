// Stand-in for modlauncher's TransformerVoteResult: a transformer's vote on running for a class.
package cpw.mods.modlauncher.api;

public enum TransformerVoteResult {
    YES
}
