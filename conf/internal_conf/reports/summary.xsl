<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<!-- Summary.xml of one migration as a table -->
<xsl:template match="/Summary">
<html><head><title>Migration Summary</title></head><body>
<h2>Migration Summary</h2>
<table border="1">
<tr><td>Product</td><td><xsl:value-of select="ProductName"/>&#160;<xsl:value-of select="ProductVersion"/></td></tr>
<tr><td>Start Time</td><td><xsl:value-of select="StartTime"/></td></tr>
<tr><td>End Time</td><td><xsl:value-of select="EndTime"/></td></tr>
<tr><td>Output Directory</td><td><xsl:value-of select="OutputDirectory"/></td></tr>
<tr><td>Total Files</td><td><xsl:value-of select="TotalFiles"/></td></tr>
<tr><td>Files Not Parsed</td><td><xsl:value-of select="NotParsedFiles"/></td></tr>
<tr><td>Total Lines</td><td><xsl:value-of select="TotalLines"/></td></tr>
<tr><td>Migration Percentage</td><td><xsl:value-of select="MigrationPercentage"/></td></tr>
</table>
<h3>Conversion Summary</h3>
<table border="1">
<tr><th>Type</th><th>Total</th><th>Not Converted</th></tr>
<xsl:for-each select="ConversionSummary/Entity">
<tr><td><xsl:value-of select="Type"/></td><td><xsl:value-of select="Total"/></td><td><xsl:value-of select="NotConverted"/></td></tr>
</xsl:for-each>
</table>
</body></html>
</xsl:template>
</xsl:stylesheet>
