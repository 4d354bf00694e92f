/*
 * Holds only the Type enum. The private constructor keeps the class from being instantiated, so
 * callers use KeyboardKind.Type values directly.
 */
package com.jd.pay.quanotor.widget;

/**
 * Key sets of the security keyboard.
 */
public class KeyboardKind {

    private KeyboardKind() {
    }

    public enum Type {
        /** digits only: card numbers, phone numbers, CVV, check codes */
        NUMBER,
        /** digits and X, for ID card numbers */
        ID_CARD,
        /** letters and digits */
        GENERAL,
        /** digits, with the keys shuffled and nothing echoed */
        PASSWORD
    }
}
