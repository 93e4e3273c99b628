package com.peltanor.xreportdes;

import com.peltanor.xreport.RObject;
import com.peltanor.xreport.RReport;
import com.peltanor.xreport.RReportImp;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Informe creado a partir del Editor Visual.
 * <p>Tiene una lista de áreas, incluyendo cada una de ellas objetos del informe (instancias de la clase
 * RObject o una clase de la que esta derive).
 *
 */
public class ReportLayout {

    /**
     * Informe que está siendo diseñado.
     * @see RReport
     */
    private RReport report = null;

    /**
     * Contador que se guarda y se carga con el informe
     */
    private int counter;

    /**
     * These special areas are kept in fields, not in the areas list. Neither createDefaultAreas
     * nor load adds them to it, and save writes them separately.
     */
    private RVAreaPanel headerPanel;
    private RVAreaPanel footerPanel;
    private RVAreaPanel pageHeaderPanel;
    private RVAreaPanel pageFooterPanel;
    private RVAreaPanel backgroundPanel;

    /**
     * Visibility is stored only as the VISIBLE or HIDDEN suffix of each AREA line. Save exports
     * the panel contents either way.
     */
    private boolean backgroundVisible = false;
    private boolean headerVisible = false;
    private boolean footerVisible = false;
    private boolean pageHeaderVisible = false;
    private boolean pageFooterVisible = false;
    private boolean active;
    private String name;

    /**
     * Ventana a la que pertenece el vínculo
     */
    private RVReport owner;

    /**
     * Áreas del informe
     * @see RVAreaPanel
     */
    private Vector areas;

    /**
     * Constructor con una ventana como parámetro. Se crea un informe de la clase
     * RReportImp
     * @param vreport Ventana de informe que recibe los eventos de los objetos.
     */
    public ReportLayout(RVReport vreport) {

        // The counter starts at 1 and is replaced by ACOUNTER when a report is loaded. The owner
        // receives the report's object events.
        active = true;
        name = "";
        areas = new Vector();
        counter = 1;
        owner = vreport;
        report = new RReportImp(owner);
        report.setObjectListener(owner);

    }

    /**
     * The header, page header, footer and page footer start at 1.5 and the background at 10, and
     * they are stored only in fields. Only the detail columns header and the detail go into areas,
     * in that order, because each addArea with a null reference appends.
     */
    public void createDefaultAreas() {

        headerPanel=createAreaPanel(1.5);
        headerPanel.setPropName("Header");
        headerPanel.area.area.setAreaType(32);


        pageHeaderPanel=createAreaPanel(1.5);
        pageHeaderPanel.setPropName("Page Header");
        pageHeaderPanel.area.area.setAreaType(2);

        footerPanel=createAreaPanel(1.5);
        footerPanel.setPropName("Footer");
        footerPanel.area.area.setAreaType(16);

        pageFooterPanel=createAreaPanel(1.5);
        pageFooterPanel.setPropName("Page Footer");
        pageFooterPanel.area.area.setAreaType(1);

        backgroundPanel=createAreaPanel(10);
        backgroundPanel.setPropName("Background");
        backgroundPanel.area.area.setAreaType(256);

        RVAreaPanel detailColumnsHeaderPanel=createAreaPanel(2);
        detailColumnsHeaderPanel.setPropName("Detail columns header");
        detailColumnsHeaderPanel.setPropSuper_area("");
        detailColumnsHeaderPanel.area.area.setAreaType(512);

        RVAreaPanel detailPanel=createAreaPanel(4);
        detailPanel.setPropName("Detail");
        detailPanel.setPropSuper_area("Header");
        // The detail refers to its column header by name, so that name must already be set, as it
        // is above.
        detailPanel.setPropHeader_area(detailColumnsHeaderPanel.getPropName());
        detailPanel.area.area.setAreaType(128);

        addArea(detailColumnsHeaderPanel,null,detailColumnsHeaderPanel.getPropHeight());
        addArea(detailPanel,null,detailPanel.getPropHeight());

    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int value) {
        counter = value;
    }

    /**
     * Obtiene la tabla de áreas generadas para el informe en el orden en que aparecen
     * @return Tabla de áreas ordenadas.
     * @see RVAreaPanel
     */
    public Vector getAreas() {
        // Returns the live list. Changes made by callers alter the layout and the order in which
        // save writes the areas.
        return areas;
    }

    /**
     * Obtiene la tabla de áreas generadas para el informe en el orden en que aparecen
     * @return Tabla de áreas ordenadas.
     * @see RVAreaPanel
     */
    public RVAreaPanel[] getAreaArray() {
        // A snapshot copy, so later additions to or removals from the list do not affect the
        // returned array.
        RVAreaPanel[] array= new RVAreaPanel[areas.size()];
        for (int i = 0 ;i<areas.size();i++)
                array[i]=(RVAreaPanel) areas.elementAt(i);
        return array;
    }
    public RVAreaPanel getHeaderPanel() {
        return headerPanel;
    }

    public RVAreaPanel getFooterPanel() {
        return footerPanel;
    }

    public RVAreaPanel getPageHeaderPanel() {
        return pageHeaderPanel;
    }

    public RVAreaPanel getPageFooterPanel() {
        return pageFooterPanel;
    }

    public RVAreaPanel getBackgroundPanel() {
        return backgroundPanel;
    }


    /**
     * Creates a panel sized from a height in report units times the resolution. For example, 1.5
     * at resolution 40 gives 60 px. Unlike addArea, it adds no extra 36 px and does not insert the
     * panel into areas.
     */
    private RVAreaPanel  createAreaPanel(double height) {
        RVAreaPanel panel = new RVAreaPanel();
        panel.area.report=owner;
        panel.setSize(getUsableWidth(), (int) (height * report.getResolution()));
        panel.setPropHeight(height);
        panel.setPropWidth(getUsableWidth() / report.getResolution());
        return panel;

    }

    /**
     * Obtiene el ancho del area de impresión
     * @return Ancho del área útil de impresión
     *
     */
    public int getUsableWidth() {
            // Page width in pixels minus both margins converted with the resolution. For example,
            // 840 px with 1 + 1 margins at resolution 40 gives 840 - 80 = 760.
            return (int) ((report.getPageWidthPixels()) - (report.marginLeft + report.marginRight) * report.getResolution());
    }
    /**
     * Obtiene la altura del area de impresión
     * @return Altura del área útil de impresión
     *
     */
    public int getUsableHeight() {
            return (int) ((report.getPageHeightPixels()) - (report.marginTop + report.marginBottom) * report.getResolution());

    }

    public void addArea(RVAreaPanel panel,RVAreaPanel refPanel, double height){
        panel.area.report=owner;
        panel.setPropHeight(height);
        // The panel is made 36 px taller than the area itself. For example, height 2 at resolution
        // 40 gives 80 + 36 = 116 px.
        panel.setSize(getUsableWidth(), (int) (height * report.getResolution()+36.0));
        // A null reference appends the panel. Otherwise the panel goes just before refPanel, and
        // if refPanel is not in the list nothing is inserted.
        if (refPanel==null)  {
                areas.addElement(panel);
                return;
        }
        for (int i = 0; i < areas.size(); i++) {
            // Identity comparison: an equal but distinct panel does not match.
            if (areas.elementAt(i) == refPanel) {
                areas.insertElementAt(panel, i);
                return;
            }
        }
    }
    /**
     * Obtiene el informe con el que trabaja el editor.
     * @return Informe de la ventana
     * @see RReport
     */
    protected RReport getReport() {
        return report;
    }

    /**
     * Obtiene el ancho de página del informe.
     * @return Ancho de página en centímetros.
     */
    public double getPageWidthCM() {
        return report.mPageWidthCM;
    }

    ;

    /**
     * Obtiene la altura de página del informe.
     * @return Altura de página en centímetros.
     */
    public double getPageHeightCM() {
        return report.mPageHeightCM;
    }

    ;

    /**
     * Obtiene el margen superior del documento.
     * @return Margen superior.
     */
    public double getMarginTop() {
        return report.marginTop;
    }

    ;

    /**
     * Obtiene el margen inferior del documento
     * @return Margen inferior.
     */
    public double getMarginBottom() {
        return report.marginBottom;
    }

    ;

    /**
     * Obtiene el margen izquierda del documento
     * @return Margen izquierda
     */
    public double getMarginLeft() {
        return report.marginLeft;
    }

    ;

    /**
     * Obtiene el margen derecha del documento
     * @return Margen derecha
     */
    public double getMarginRight() {
        return report.marginRight;
    }

    ;


    /**
     * Cambia el margen superior del documento.
     * @param top Margen superior.
     */
    public void setMarginTop(double top) {
        report.marginTop = top;
    }

    ;

    /**
     * Cambia el margen inferior del documento
     * @param bottom Margen inferior.
     */
    public void setMarginBottom(double bottom) {
        report.marginBottom = bottom;
    }

    ;

    /**
     * Cambia el margen izquierda del documento
     * @param left Margen izquierda
     */
    public void setMarginLeft(double left) {
        report.marginLeft = left;
    }

    ;

    /**
     * Cambia el margen derecha del documento
     * @param right Margen derecha
     */
    public void setMarginRight(double right) {
        report.marginRight = right;
    }

    ;

    public int getOrientation() {
        return report.getOrientation();
    }

    ;

    /**
     * Establece la orientación horizontal del documento
     * @param orientation No se utiliza; siempre se aplica la orientación horizontal
     */
    public void setOrientation(int orientation) {
        report.setOrientation(1);
    }

    /**
     * Carga del documento desde flujo de entrada de caracteres
     * @param in Flujo de caracteres de información utilizado para leer los datos del informe
     * @return true si se ha leído el final del informe
     */
    public boolean load(java.io.BufferedReader in) {

            // Reads KEY=value lines until "--- END MASTER ---" or the end of the stream. The key
            // is the text before the first '=', trimmed, and the value is everything after it,
            // untrimmed. Returns true only if the end marker was read.
            boolean detail=false, finished = false;
            String rawLine;
            String value;
            String key;
            RVAreaPanel panel=null;
            String objectClass = "";
            DesignObjectPanel drawingObject = null;
            RObject object = null;
            RObject flavour = null;
            int columnObject = 0;
            int rowObject = 0;
            // Ordinary areas are dropped before reading. The special panel fields keep their old
            // panels unless AREA lines replace them.
            areas.removeAllElements();
            boolean area = false;
            boolean robject = false;
            try {



                rawLine = in.readLine();
                while (rawLine != null && !finished) {

                    key = rawLine;
                    // The '=' must come after at least one character. Marker lines without one,
                    // like "--- END AREA ---", use the whole line as the key and an empty value.
                    if (rawLine.indexOf("=") > 0) {
                        // Save pads keys before '=' (e.g. "TOP     =1.0"), and this trim removes
                        // the padding.
                        key = key.substring(0, key.indexOf("=")).trim();
                        value = rawLine.substring(rawLine.indexOf("=") + 1, rawLine.length());
                    }
                    else
                        value="";




                    if (key.compareTo("ACOUNTER") == 0)
                        counter = Integer.parseInt(value);

                    if (key.compareTo("TNAME") == 0)
                        name=value;
                    if (key.compareTo("ACTIVE") == 0)
                        active=value.equalsIgnoreCase("1");


                    // Page size and margin keys apply only before the first AREA line. After it,
                    // the same keys reach areas and objects instead.
                    if (key.compareTo("HEIGHT") == 0&&!detail) {
                        // HEIGHT keeps the current width and WIDTH keeps the current height, so
                        // either may come first.
                        report.setDefaultPageSize(report.mPageWidthCM, (new Double(value)).doubleValue());
                    }

                    if (key.compareTo("LEFT") == 0&&!detail)
                        setMarginLeft(new Double(value).doubleValue());

                    if (key.compareTo("RIGHT") == 0&&!detail)
                        setMarginRight((new Double(value)).doubleValue());

                    if (key.compareTo("BOTTOM") == 0&&!detail)
                        setMarginBottom((new Double(value)).doubleValue());

                    if (key.compareTo("TOP") == 0&&!detail)
                        setMarginTop((new Double(value)).doubleValue());


                    if (key.compareTo("WIDTH") == 0&&!detail)
                        report.setDefaultPageSize(new Double(value).doubleValue(), report.mPageHeightCM);

                    // Panel sizes are computed from the resolution when each AREA line is read, so
                    // RESOLUTI must come before them to affect those sizes.
                    if (key.compareTo("RESOLUTI") == 0)
                        report.setResolution((new Integer(value)).intValue());

                    // Only HORIZONTAL is recognised. Any other value leaves the orientation as it
                    // was.
                    if (key.compareTo("ORIENTAT") == 0)
                        if (value.compareTo("HORIZONTAL") == 0)
                            setOrientation(1);

                    // The kind of area is found by substring. A bare "AREA" line or any value
                    // naming none of HEADER, HPAGE, FOOTER, FPAGE or BACK becomes an ordinary area
                    // appended to the list. HIDDEN lacks "VISIBLE", so it reads as false.
                    if ((key.compareTo("AREA") == 0)) {

                            panel = new RVAreaPanel();
                            panel.area.report=owner;
                            panel.setSize(getUsableWidth(), (int) (1.5 * report.getResolution()));
                            panel.setPropHeight(1.5);

                            boolean otherType=false;

                            if (value.indexOf("HEADER")>=0)  {
                                headerPanel=panel;
                                headerVisible=value.indexOf("VISIBLE")>=0;
                                otherType=true;
                            }

                            if (value.indexOf("HPAGE")>=0)  {
                                pageHeaderPanel=panel;
                                pageHeaderVisible=value.indexOf("VISIBLE")>=0;
                                otherType=true;
                            }

                            if (value.indexOf("FOOTER")>=0)  {
                                footerPanel=panel;
                                footerVisible=value.indexOf("VISIBLE")>=0;
                                otherType=true;
                            }

                            if (value.indexOf("FPAGE")>=0)  {
                                pageFooterPanel=panel;
                                pageFooterVisible=value.indexOf("VISIBLE")>=0;
                                otherType=true;
                            }

                            if (value.indexOf("BACK")>=0)    {
                                backgroundPanel=panel;
                                // Only the background gets its name here. The other special panels
                                // are named by their own imported lines.
                                backgroundPanel.setPropName("Background");
                                backgroundVisible=value.indexOf("VISIBLE")>=0;
                                otherType=true;
                            }

                            if (!otherType)   {
                                addArea(panel,null,panel.getPropHeight());
                            }

                            // From here on, lines go to this panel until an object starts or the
                            // area ends. The detail flag stays set for the rest of the file.
                            area = true;
                            detail=true;
                    }

                    // Master header lines, read before the first AREA line, also go to the report.
                    if (!detail)
                        report.importLine(key, value);

                    // The value is a class name. It is loaded through this class's loader without
                    // initialising it, then must be a DesignObjectPanel subclass with a
                    // no-argument constructor. Otherwise the exception propagates out of load.
                    if (key.compareTo("RVOBJECT") == 0) {
                            drawingObject = Class.forName(value, false, ReportLayout.class.getClassLoader())
                                    .asSubclass(DesignObjectPanel.class).newInstance();
                            objectClass = drawingObject.robject.getClass().getName();
                            object = drawingObject.robject;
                            flavour = drawingObject.robject;
                        // Separators are not added as objects. They are assigned to a column or
                        // row when their END OBJECT line arrives.
                        if (objectClass.indexOf("RSeparator")== -1) {
                            panel.area.addField(drawingObject);
                        }
                            robject = true;
                            // Object lines must not also reach the area panel.
                            area = false;
                    }
                    // After this marker, object lines go to the newest flavour instead of the
                    // object itself.
                    if (rawLine.compareTo("--- NEW FLAVOUR ---") == 0) {
                            object.addFlavour();
                            flavour = (RObject) object.flavours.elementAt(object.flavours.size() - 1);
                    }
                    if (rawLine.compareTo("--- END AREA ---") == 0) {
                            area = false;
                            columnObject = 0;
                            rowObject = 0;
                    }


                    // Separators are numbered by the order they appear in an area: vertical ones
                    // take columns 0, 1, 2… and horizontal ones take rows 0, 1, 2…. Both counters
                    // restart at each END AREA.
                    if (rawLine.compareTo("--- END OBJECT ---") == 0) {
                            robject = false;

                            if (objectClass.indexOf("RSeparator") >= 0) {
                                if (((RVSeparator)drawingObject).getVertical()) {
                                            panel.assignSeparatorToColumn(columnObject, (RVSeparator)drawingObject);
                                            columnObject++;
                                }
                                if (!((RVSeparator)drawingObject).getVertical()) {
                                        panel.assignSeparatorToRow(rowObject, (RVSeparator)drawingObject);
                                rowObject++;
                                                            }

                            }

                    }
                    // The AREA line itself also passes through here, because the area flag is set
                    // earlier in the same pass. Likewise, the RVOBJECT line reaches the new object
                    // below.
                    if (area) {
                            panel.importLine(key, value);
                    }

                    if (robject) {
                            // For a picture, the raw lines up to "-- ENDBASE64" are appended to
                            // the value, each followed by CRLF. For example, the lines "abc" and
                            // "def" become "abc\r\ndef\r\n". The result is passed on as one value.
                            if ((key.compareToIgnoreCase("BASE64")==0)&&drawingObject instanceof RVPicture) {

                                rawLine=in.readLine();
                                while(!rawLine.equalsIgnoreCase("-- ENDBASE64")) {
                                    value+=rawLine+'\r'+'\n';
                                    rawLine=in.readLine();
                                }
                            }
                            drawingObject.importLine(key, value, flavour);
                    }

                    if (rawLine.compareTo("--- END MASTER ---") == 0)
                            finished = true;

                    // Stops reading right after END MASTER, leaving the reader just past that line
                    // for the caller.
                    if (!finished)
                            rawLine = in.readLine();
                }
            }

            catch (Throwable ex) {
                    // Rethrows the original exception unchanged, including checked IO and
                    // reflection errors, without declaring it.
                    throw sneakyThrow(ex);
            }


            return finished;

    }


    public void importLine(String key, String value){

        report.importLine(key, value);
    }
    /**
     * Graba el informe utilizando un flujo de caracteres
     * @param out Flujo de caracteres
     */
    public void save(OutputStreamWriter out) {

            try
                    {
                    // All lines end in CRLF. The order is: report settings, END MASTER HEADER,
                    // header, page header, background, ordinary areas in list order, page footer,
                    // footer, END MASTER. Header, page header, page footer and footer must be
                    // non-null.
                    if (report.getTextMode())
                            out.write("TMODE   =1" + '\r' + '\n');
                    else
                            out.write("TMODE   =0" + '\r' + '\n');

                    out.write("TMODER  =" + report.getTextModeRows() + '\r' + '\n');
                    out.write("TMODEC  =" + report.getTextModeColumns() + '\r' + '\n');
                    out.write("TMODEP  =" + report.getTextModePrinter() + '\r' + '\n');
                    out.write("TMODEPT =" + report.getTextModePrinterType() + '\r' + '\n');
                    out.write("TMODECS =" + report.getTextModePrinterCharSet() + '\r' + '\n');
                    out.write("TMODESP =" + report.getTextModePrinterSpacing() + '\r' + '\n');
                    out.write("ACOUNTER=" + counter + '\r' + '\n');

                    // Written only when horizontal, so load leaves the orientation unchanged when
                    // the line is absent.
                    if (report.getOrientation() == 1)
                            out.write("ORIENTAT=HORIZONTAL" + '\r' + '\n');

                    out.write("WIDTH   =" + report.mPageWidthCM + '\r' + '\n');
                    out.write("HEIGHT  =" + report.mPageHeightCM + '\r' + '\n');
                    out.write("LEFT    =" + report.marginLeft + '\r' + '\n');
                    out.write("TOP     =" + report.marginTop + '\r' + '\n');
                    out.write("TTFFONTS=" + report.pdfFontsDirectory + '\r' + '\n');
                    out.write("BOTTOM  =" + report.marginBottom + '\r' + '\n');
                    out.write("RIGHT   =" + report.marginRight + '\r' + '\n');
                    out.write("FRAMEMAR=" + report.getPageFrameVerticalMargin() + '\r' + '\n');
                    out
                            .write("FRAMEHMA=" + report.getPageFrameHorizontalMargin() + '\r'
                                    + '\n');

                    out.write("BCOLOR  ="
                            + DesignObjectPanel.colorToString(report.getPageBackground()) + '\r'
                            + '\n');


                    out.write("IMFORMAT=" + report.exportImagesFormat + '\r' + '\n');
                    out.write("EXPORTDI=" + report.exportDirectory+ '\r' + '\n');
                    out.write("TNAME   =" + name+ '\r' + '\n');

                    if (active)
                        out.write("ACTIVE  =1" + '\r' + '\n');
                    else
                        out.write("ACTIVE  =0" + '\r' + '\n');

                    if (report.isPrintingDisabled())
                        out.write("DISABLE =1" + '\r' + '\n');
                    else
                        out.write("DISABLE =0" + '\r' + '\n');


                    if (report.getPageFrameStyle() == null) {
                            out.write("FRAME   =0" + '\r' + '\n');
                    }

                    else {
                            out.write("FRAME   =1" + '\r' + '\n');
                            out.write("FRCOLOR ="
                                    + DesignObjectPanel.colorToString(report.getPageFrameStyle().getColor()) + '\r' + '\n');

                            out.write("FRSTYLE =" + report.getPageFrameStyle().getType() + '\r' + '\n');
                            out.write("FRWIDTH =" + report.getPageFrameStyle().getWidth() + '\r' + '\n');
                    }

                    out.write("--- END MASTER HEADER---" + '\r' + '\n');
                    int i = 0;
                    RVAreaPanel panel;
                    
                    if (headerVisible)
                        out.write("AREA    =HEADER VISIBLE" + '\r' + '\n');
                    else
                        out.write("AREA    =HEADER HIDDEN" + '\r' + '\n');

                    headerPanel.export(out);
                    
                    out.write("--- END AREA ---" + '\r' + '\n');

                    if (pageHeaderVisible)
                        out.write("AREA    =HPAGE VISIBLE" + '\r' + '\n');
                    else
                        out.write("AREA    =HPAGE HIDDEN" + '\r' + '\n');

                    pageHeaderPanel.export(out);
                    out.write("--- END AREA ---" + '\r' + '\n');

                    if (backgroundVisible)
                        out.write("AREA    =BACK VISIBLE" + '\r' + '\n');
                    else
                        out.write("AREA    =BACK HIDDEN" + '\r' + '\n');

                    // The background is the only special area allowed to be null. Its AREA and END
                    // AREA lines are written even then.
                    if (backgroundPanel!=null)
                        backgroundPanel.export(out);
                    out.write("--- END AREA ---" + '\r' + '\n');

                    

                    //For all areas, but the background, header and footer
                    while ((i < areas.size())) {
                            panel = (RVAreaPanel) areas.elementAt(i);
                            // Identity checks keep special panels that happen to be in the list
                            // from being written twice.
                            if ((panel!=headerPanel)&&(panel!=pageHeaderPanel)&&(panel!=pageFooterPanel)&&(panel!=footerPanel)&&(panel!=backgroundPanel)) {
                                    // A bare "AREA" with no '=' makes load treat this as an
                                    // ordinary area.
                                    out.write("AREA" + '\r' + '\n');
                                    panel.export(out);
                                    out.write("--- END AREA ---" + '\r' + '\n');
                            }
                            i++;
                    }

                    
                    if (pageFooterVisible)
                        out.write("AREA    =FPAGE VISIBLE" + '\r' + '\n');
                    else
                        out.write("AREA    =FPAGE HIDDEN" + '\r' + '\n');

                    pageFooterPanel.export(out);
                    out.write("--- END AREA ---" + '\r' + '\n');

                    if (footerVisible)
                        out.write("AREA    =FOOTER VISIBLE" + '\r' + '\n');
                    else
                        out.write("AREA    =FOOTER HIDDEN" + '\r' + '\n');

                    footerPanel.export(out);
                    out.write("--- END AREA ---" + '\r' + '\n');
                    
                    out.write("--- END MASTER ---" + '\r' + '\n');
                    
                    }

            catch (Throwable e)
                    {
                    throw sneakyThrow(e);
                    }
  }
    /**
     * @return Returns the backgroundVisible.
     */
    public boolean isBackgroundVisible() {
        return backgroundVisible;
    }
    /**
     * @return Returns the footerVisible.
     */
    public boolean isFooterVisible() {
        return footerVisible;
    }
    /**
     * @return Returns the headerVisible.
     */
    public boolean isHeaderVisible() {
        return headerVisible;
    }
    /**
     * @return Returns the pageFooterVisible.
     */
    public boolean isPageFooterVisible() {
        return pageFooterVisible;
    }
    /**
     * @return Returns the pageHeaderVisible.
     */
    public boolean isPageHeaderVisible() {
        return pageHeaderVisible;
    }
    /**
     * @param backgroundVisible The backgroundVisible to set.
     */
    public void setBackgroundVisible(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }
    /**
     * @param footerVisible The footerVisible to set.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }
    /**
     * @param headerVisible The headerVisible to set.
     */
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }
    /**
     * @param pageFooterVisible The pageFooterVisible to set.
     */
    public void setPageFooterVisible(boolean pageFooterVisible) {
        this.pageFooterVisible = pageFooterVisible;
    }
    /**
     * @param pageHeaderVisible The pageHeaderVisible to set.
     */
    public void setPageHeaderVisible(boolean pageHeaderVisible) {
        this.pageHeaderVisible = pageHeaderVisible;
    }
    /**
     * @return Returns the active.
     */
    public boolean isActive() {
        return active;
    }
    /**
     * @param active The active to set.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves the report, the areas list and the owner null, so most methods here need the other
     * constructor.
     */
    public ReportLayout() {
    }
    /**
     * Shows an error message
     * @param parent Parent component
     * @param message Message to show
     */
    public static void showError(Component parent, String message) {
            // A single OK button, and the returned choice is not used.
            String[] options={"OK"};
            JOptionPane.showOptionDialog(parent, message,
                            "Error",
                            JOptionPane.OK_OPTION,
                            JOptionPane.ERROR_MESSAGE,
                            null,
                            options,
                            options[0]);

    }

    /**
     * Shows an information message
     * @param parent Parent component
     * @param message Message to show
     */
    public static void showInformation(Component parent, String message) {
        String[] options={"OK"};
        JOptionPane.showOptionDialog(parent, message,
                        "Information",
                        JOptionPane.OK_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        options,
                        options[0]);

    }
    /**
     * Shows a confirmation message
     * @param parent Parent component
     * @param message Message to show
     * @return True if the Yes button was pushed
     */
    public static boolean confirm(Component parent, String message) {
        // n is the index of the pressed button. Closing the dialog returns -1, which counts as No.
        String[] options={"Yes","No"};
        int n = JOptionPane.showOptionDialog(parent, message,
                        "Confirmation",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
        if (n==0)
            return true;
        return false;
    }

    /**
     * Relanza la excepción recibida sin necesidad de declararla.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable escapes unwrapped. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", but the method
        // never returns.
        throw (T) thrown;
    }


}

;
