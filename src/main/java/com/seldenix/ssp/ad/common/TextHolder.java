/*
 * Mutable holder for a single string, shared through its public field.
 */
package com.seldenix.ssp.ad.common;

public class TextHolder {
   public String text;
}
