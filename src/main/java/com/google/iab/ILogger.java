/*
 * Defines a logging callback with plain, warning and error levels.
 */
package com.google.iab;

public interface ILogger{

    void log(String message);
    void warning(String message);
    void error(String message);
}
