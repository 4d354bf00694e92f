/*
 * Contract for form fields: observers hear about value changes, verify checks the value and
 * isBlank reports emptiness.
 */
package com.jd.pay.quanotor.widget;

import java.util.Observer;

/**
 * A form field that can check its own value. The observer is told whenever the value changes,
 * so a submit button can follow whether all its fields are filled.
 */
public interface FormInput {

    void addObserver(Observer observer);

    boolean verify();

    boolean isBlank();
}
