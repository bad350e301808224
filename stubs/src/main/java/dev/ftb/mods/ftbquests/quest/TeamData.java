// Stand-in for FTB Quests' TeamData: a team's quest progress.
package dev.ftb.mods.ftbquests.quest;

public class TeamData {
}
