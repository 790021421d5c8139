<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<!-- ErrorLog.xml of a migration without errors -->
<xsl:template match="/ErrorLog">
<html><head><title>Error Report</title></head><body>
<h2>Errors</h2>
<table border="1"><tr><td>No errors.</td></tr></table>
</body></html>
</xsl:template>
</xsl:stylesheet>
