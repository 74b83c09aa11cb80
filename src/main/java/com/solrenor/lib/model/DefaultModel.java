package com.solrenor.lib.model;

/**
 * Adds nothing to BaseModel; a concrete model type with no state of its own.
 */
public class DefaultModel extends BaseModel {
}
