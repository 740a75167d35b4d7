package com.seldenix.ssp.ad.base;

/**
 * Declares no members; it cannot be created directly, only subclassed.
 */
public abstract class AdBase {
}
