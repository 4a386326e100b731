/*
 * Declares a final class with no fields, methods or explicit constructors.
 */
package com.tellemex.app;

public final class TelleMexApplication_ComponentTreeDeps {
}
