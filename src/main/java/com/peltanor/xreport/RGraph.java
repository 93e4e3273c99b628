package com.peltanor.xreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A chart. The charts are drawn by the maker's chart product, which is not part of this engine;
 * the designer preview is a frame naming the chart. The chart parameters come from the data file
 * (NAME=value lines), kept in the report as static parameters, and from XPaths.
 */
public class RGraph extends RObject {

    /** The built chart preview (its caption); null until built, set to null to rebuild it. */
    public Object chart;
    public int chartWidth = 400;
    public int chartHeight = 400;
    public String dataFile = "";
    public boolean designTime;
    public boolean scale = true;
    /** [i][0] chart parameter name, [i][1] its XPath or a "quoted" literal. */
    public String[][] paramsXPaths = new String[9][2];
    private Map staticParameters = new LinkedHashMap();

    public RGraph() {
        for (String[] p : paramsXPaths) p[0] = p[1] = "";
    }

    public Map getStaticParameters() {
        return staticParameters;
    }

    /** Reads the data file's NAME=value lines into the static parameters. */
    public void importDataFromFile() {
        chart = null;
        Map m = new LinkedHashMap();
        try (BufferedReader in = new BufferedReader(new FileReader(dataFile))) {
            String line;
            while ((line = in.readLine()) != null) {
                int p = line.indexOf('=');
                if (p > 0) m.put(line.substring(0, p).trim(), line.substring(p + 1));
            }
        } catch (IOException e) {
            System.out.println("Chart data file " + dataFile + ": " + e.getMessage());
            return;
        }
        staticParameters = m;
    }

    protected void copyMembers() {
        String[][] p = new String[paramsXPaths.length][];
        for (int i = 0; i < p.length; i++) p[i] = paramsXPaths[i].clone();
        paramsXPaths = p;
        staticParameters = new LinkedHashMap(staticParameters);
    }

    public void importLine(String key, String value, RObject flavour) {
        super.importLine(key, value, flavour);
        RGraph g = (RGraph) flavour;
        if (key.equals("DATAFILE")) g.dataFile = value;
        else if (key.equals("CHART_W")) g.chartWidth = toInt(value);
        else if (key.equals("CHART_H")) g.chartHeight = toInt(value);
        else if (key.equals("SCALE")) g.scale = toBoolean(value);
        else if (key.startsWith("PARAM")) g.param(key.substring(5))[0] = value;
        else if (key.startsWith("VALUE")) g.param(key.substring(5))[1] = value;
        else if (key.startsWith("SPARA") && value.indexOf('=') > 0)
            g.staticParameters.put(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
    }

    private String[] param(String index) {
        int i = toInt(index);
        if (i >= paramsXPaths.length) {
            String[][] p = new String[i + 1][];
            System.arraycopy(paramsXPaths, 0, p, 0, paramsXPaths.length);
            for (int j = paramsXPaths.length; j < p.length; j++) p[j] = new String[] {"", ""};
            paramsXPaths = p;
        }
        return paramsXPaths[i];
    }

    public void print(Graphics g, double x, double y, String value) {
        g.setColor(Color.darkGray);
        g.drawRect((int) x, (int) y, pixelWidth - 1, pixelHeight - 1);
        if (chart == null) {
            String label = "Chart";
            Object type = staticParameters.get("CHART");
            if (type != null) label += " " + type;
            if (dataFile.length() > 0) label += " (" + new java.io.File(dataFile).getName() + ")";
            chart = label;
        }
        drawText(g, x, y + 2, pixelWidth, pixelHeight, chart.toString(), new Font("SansSerif", Font.PLAIN, 10), Color.darkGray,
                ALIGN_CENTER, 0, true, false);
        super.print(g, x, y, value);
    }
}
