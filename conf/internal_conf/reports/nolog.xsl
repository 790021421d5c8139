<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<!-- EntityLog.xml of a migration that converted no entity -->
<xsl:template match="/EntityLog">
<html><head><title>Detailed Report</title></head><body>
<h2>Converted Entities</h2>
<table border="1"><tr><td>No entity was converted.</td></tr></table>
</body></html>
</xsl:template>
</xsl:stylesheet>
