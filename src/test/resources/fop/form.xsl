<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:j4lif="http://peltanor.com/fop/iform" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:j4lext="xalan://com.peltanor.xreport.fop.XLSTExtension" extension-element-prefixes="j4lext j4luserext" xmlns:j4luserext="xalan://com.peltanor.xreport.fop.XLSTDummyExtension" >
<xsl:template match="/">
<fo:root xmlns:fo="http://www.w3.org/1999/XSL/Format">
<fo:layout-master-set><fo:simple-page-master master-name="A4" page-width="21cm" page-height="29.7cm" margin="1cm"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>
<fo:page-sequence master-reference="A4"><fo:flow flow-name="xsl-region-body">
<fo:block>Order form</fo:block>
<xsl:for-each select="order/item">
      <fo:block margin-left="1cm" margin-top="0.5cm" font-family="Helvetica" font-size="10pt" color="#ffffff">@0_<xsl:value-of select="position()"/>@</fo:block>
<j4lif:input><id>@0_<xsl:value-of select="position()"/>@</id><name>price_<xsl:value-of select="position()"/></name><width>0.2</width><height>0.02</height><border>1.0|0x0|DASHED</border><color>0xff</color><backcolor>0xffffc8</backcolor><font>SansSerif|BOLD|10</font><mandatory>true</mandatory><value><xsl:value-of select="price"></xsl:value-of></value><align>2</align><readonly>false</readonly><multiline>false</multiline><hidden>false</hidden><maxlen>8</maxlen></j4lif:input>
      <fo:block margin-left="1cm" margin-top="0.5cm" font-family="Helvetica" font-size="10pt" color="#ffffff">@1_<xsl:value-of select="position()"/>@</fo:block>
<j4lif:combo><id>@1_<xsl:value-of select="position()"/>@</id><name>currency_<xsl:value-of select="position()"/></name><width>0.15</width><height>0.02</height><border></border><color></color><backcolor></backcolor><font>Serif|PLAIN|9</font><mandatory>false</mandatory><value><xsl:value-of select="@currency"></xsl:value-of></value><list><entry key="EUR" value="Euro"/><entry key="USD" value="Dollar"/></list><align>0</align></j4lif:combo>
      <fo:block margin-left="1cm" margin-top="0.5cm" font-family="Helvetica" font-size="10pt" color="#ffffff">@2_<xsl:value-of select="position()"/>@</fo:block>
<j4lif:checkbox><id>@2_<xsl:value-of select="position()"/>@</id><name>paid_<xsl:value-of select="position()"/></name><width>0.03</width><height>0.02</height><border></border><color></color><backcolor></backcolor><font></font><mandatory>false</mandatory><value><xsl:value-of select="@paid"></xsl:value-of></value></j4lif:checkbox>
</xsl:for-each>
<xsl:for-each select="order">
      <fo:block margin-left="1cm" margin-top="0.5cm" font-family="Helvetica" font-size="10pt" color="#ffffff">@3_<xsl:value-of select="position()"/>@</fo:block>
<j4lif:button><id>@3_<xsl:value-of select="position()"/>@</id><name>send_<xsl:value-of select="position()"/></name><width>0.2</width><height>0.03</height><border></border><color></color><backcolor></backcolor><font>SansSerif|PLAIN|10</font><mandatory>false</mandatory><value>Send</value><action>SUBMIT</action><submiturl>http://127.0.0.1:8087/J4LFOPServer/FieldExtractorServer</submiturl><submitformat>PDF</submitformat><caption>Send</caption></j4lif:button>
</xsl:for-each>
</fo:flow></fo:page-sequence>
</fo:root>
</xsl:template>
</xsl:stylesheet>
