<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:j4lif="http://peltanor.com/fop/iform" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<fo:root xmlns:fo="http://www.w3.org/1999/XSL/Format">
<fo:layout-master-set><fo:simple-page-master master-name="A4" page-width="21cm" page-height="29.7cm" margin="1cm"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>
<fo:page-sequence master-reference="A4"><fo:flow flow-name="xsl-region-body">
<xsl:for-each select="orders/order"><xsl:for-each select="line">
      <fo:block margin-top="0.5cm" font-family="Helvetica" font-size="10pt" color="#ffffff">@0_<xsl:value-of select="position()"/>@</fo:block>
<j4lif:input><id>@0_<xsl:value-of select="position()"/>@</id><name>qty_<xsl:value-of select="position()"/></name><width>0.2</width><height>0.02</height><border></border><color></color><backcolor></backcolor><font>SansSerif|PLAIN|10</font><mandatory>false</mandatory><value><xsl:value-of select="."></xsl:value-of></value><align>0</align><readonly>false</readonly><multiline>false</multiline><hidden>false</hidden><maxlen>1000</maxlen></j4lif:input>
</xsl:for-each></xsl:for-each>
</fo:flow></fo:page-sequence>
</fo:root>
</xsl:template>
</xsl:stylesheet>
