<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<!-- EntityLog.xml: every converted entity, by type -->
<xsl:template match="/EntityLog">
<html><head><title>Detailed Report</title></head><body>
<h2>Converted Entities</h2>
<table border="1">
<tr><th>Type</th><th>Name</th><th>Status</th><th>Message</th></tr>
<xsl:for-each select="Entities/*/Entity">
<tr><td><xsl:value-of select="name(..)"/></td><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@status"/></td><td><xsl:value-of select="@message"/></td></tr>
</xsl:for-each>
</table>
</body></html>
</xsl:template>
</xsl:stylesheet>
