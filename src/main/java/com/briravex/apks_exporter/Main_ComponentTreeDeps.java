/*
 * Declares an empty class with no fields, methods or constructor of its own.
 */
package com.briravex.apks_exporter;

public final class Main_ComponentTreeDeps {
}
