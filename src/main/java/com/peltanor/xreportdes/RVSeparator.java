/*
 * Design panel whose model object is an RSeparator. It exports the base fields and then a VERTICAL
 * line holding 1 or 0.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RObject;
import com.peltanor.xreport.RSeparator;

import java.io.OutputStreamWriter;

public class RVSeparator extends DesignObjectPanel {

    public RVSeparator() {
        super();

        // The name is kept across the swap to a new RSeparator.
        String nm = robject.name;
        robject = new RSeparator();
        robject.name = nm;
    }

    public void export(OutputStreamWriter fw, RObject ro) {

        super.export(fw, ro);

        try {
            // ro must be an RSeparator. Otherwise the cast fails, a message is printed and the error passed on.
            String valor = ((RSeparator) ro).vertical ? "1" : "0";
            fw.write("VERTICAL=" + valor + '\r' + '\n');
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            throw new RuntimeException(e.getMessage(), e);
        }
        ;
    }

    public void setVertical(boolean v) {
        ((RSeparator) robject).vertical = v;
    }

    public boolean getVertical() {
        return ((RSeparator) robject).vertical;
    }
}
