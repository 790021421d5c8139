<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<!-- reports.xml: every saved migration, linked to its summary -->
<xsl:template match="/Reports">
<html><head><title>Migration Reports</title></head><body>
<h2>Migration Reports</h2>
<table border="1">
<tr><th>No.</th><th>Migration</th><th>Time</th></tr>
<xsl:for-each select="Report">
<tr><td><xsl:value-of select="@sno"/></td><td><a href="{@path}/Reports/summary.html"><xsl:value-of select="@path"/></a></td><td><xsl:value-of select="@time"/></td></tr>
</xsl:for-each>
</table>
</body></html>
</xsl:template>
</xsl:stylesheet>
