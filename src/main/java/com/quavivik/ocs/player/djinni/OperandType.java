/*
 * Six operand kinds; each constant's ordinal follows this order.
 */
package com.quavivik.ocs.player.djinni;

public enum OperandType {
    VALUE,
    VARIABLE,
    ELEMENT,
    QUESTION,
    EXERCISE,
    LAYER,
}
