/*
 * Contract for types that expose a code and a text value, both of type T.
 */
package com.valtevo.framework.util;

public interface CodeEnum<T>
{
    T getCode();

    T getText();
}
