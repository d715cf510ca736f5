package de.quanefen.hexen.enums;

// MARK: - Selection variables

public enum Target {
    /**
     * Declaration order fixes ordinal() and values() order.
     */
    ENEMY_ONE,        // Targets only one enemy.
    ENEMY_GROUP_ALL,  // Targets group with one enemy of the group and applies the effect to all targets.
    ENEMY_GROUP_ONE,  // Targets group with one enemy of the group.
    ENEMY_ALL,        // Applies the effect to all targets.
    PARTY_ONE,        // Targets only one party member.
    PARTY_GROUP_ALL,  // Targets group with one party members and applies the effect to all party members.
    _party_group_one_,// Targets group with one party members.
    PARTY_ALL,        // Targets all party members.
    SELF              // Targets the character which has performed the action (cast the spell).
}
