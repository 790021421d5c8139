<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<!-- ErrorLog.xml: files not parsed and entities not converted -->
<xsl:template match="/ErrorLog">
<html><head><title>Error Report</title></head><body>
<h2>Files Not Parsed</h2>
<table border="1">
<tr><th>File</th><th>Status</th><th>Message</th></tr>
<xsl:for-each select="Errors/NotParsedFiles/File">
<tr><td><xsl:value-of select="FileName"/></td><td><xsl:value-of select="Status"/></td><td><xsl:value-of select="Message"/></td></tr>
</xsl:for-each>
</table>
<h2>Entities Not Converted</h2>
<table border="1">
<tr><th>Type</th><th>Name</th><th>Status</th><th>Message</th></tr>
<xsl:for-each select="Errors/ErrorEntities/*/Entity">
<tr><td><xsl:value-of select="name(..)"/></td><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@status"/></td><td><xsl:value-of select="@message"/></td></tr>
</xsl:for-each>
</table>
</body></html>
</xsl:template>
</xsl:stylesheet>
