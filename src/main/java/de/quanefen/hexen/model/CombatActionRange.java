/*
 * Combat action distance bands, from Self through Close, Short, Medium and Long to All.
 */
package de.quanefen.hexen.model;

public enum CombatActionRange { Self, Close, Short, Medium, Long, All }
