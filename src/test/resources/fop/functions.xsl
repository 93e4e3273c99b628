<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:j4lif="http://peltanor.com/fop/iform" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:j4lext="xalan://com.peltanor.xreport.fop.XLSTExtension" extension-element-prefixes="j4lext j4luserext" xmlns:j4luserext="xalan://com.peltanor.xreport.fop.XLSTDummyExtension" >
<xsl:template match="/">
<fo:root xmlns:fo="http://www.w3.org/1999/XSL/Format">
<fo:layout-master-set><fo:simple-page-master master-name="A4" page-width="21cm" page-height="29.7cm" margin="1cm"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>
<fo:page-sequence master-reference="A4"><fo:flow flow-name="xsl-region-body">
<fo:block>iif=<xsl:value-of select="j4lext:iif('1','yes','no')"/>|<xsl:value-of select="j4lext:iif('false','yes','no')"/></fo:block>
<fo:block>replaceStr=<xsl:value-of select="j4lext:replaceStr('a-b-c','-','+')"/></fo:block>
<fo:block>replaceStrDot=<xsl:value-of select="j4lext:replaceStr('10.5','.',',')"/></fo:block>
<fo:block>formatDate=<xsl:value-of select="j4lext:formatDate('2024-03-05T10:20:30+0000','dd/MM/yyyy')"/></fo:block>
<fo:block>formatDate3=<xsl:value-of select="j4lext:formatDate('05.03.2024','dd.MM.yyyy','yyyy-MM-dd')"/></fo:block>
<fo:block>currentDate=<xsl:value-of select="j4lext:currentDate('yyyy')"/></fo:block>
<fo:block>listOfValues=<xsl:value-of select="j4lext:listOfValues(order/item/@currency)"/>;<xsl:value-of select="j4lext:listOfValues(order/item/price)"/></fo:block>
<fo:block>reverseStr=<xsl:value-of select="j4lext:reverseStr('abc')"/></fo:block>
<fo:block>minLines=[<xsl:value-of select="j4lext:minLines('a',1)"/>]</fo:block>
<fo:block>toArabic=<xsl:value-of select="j4lext:toArabic('&#x645;&#x631;&#x62D;&#x628;&#x627;')"/></fo:block>
<fo:block>toUpperCase=<xsl:value-of select="j4luserext:toUpperCase(order/customer)"/></fo:block>
</fo:flow></fo:page-sequence>
</fo:root>
</xsl:template>
</xsl:stylesheet>
