package com.solrenor.lib.data;

/**
 * Custom emoji groups of the kit's configuration; none are configured.
 */
public class CustomFaceConfig {
}
