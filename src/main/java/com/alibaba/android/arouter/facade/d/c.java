/*
 * Declares five abstract methods: four take a module name and a message string, one takes a single
 * boolean.
 */
package com.alibaba.android.arouter.facade.d;

/**
 * Logger for ArouterApi , supply for debugger.
 *
 */
public interface c {

    void a(String moduleName, String message);

    void a(boolean showLog);

    void b(String moduleName, String message);

    void c(String moduleName, String message);

    void d(String moduleName, String message);

}
