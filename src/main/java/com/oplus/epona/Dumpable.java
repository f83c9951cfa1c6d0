/*
 * Lets an object write its diagnostic state to a PrintWriter.
 */
package com.oplus.epona;

import java.io.PrintWriter;

public interface Dumpable {

    void dump(PrintWriter writer);
}
