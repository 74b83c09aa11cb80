package com.velvera.live.league.info.player.skill

/**
 * One row of a player's figures: type is the group heading, value the text shown.
 */
class Skill(val type: String?, val name: String?, val value: String?)
