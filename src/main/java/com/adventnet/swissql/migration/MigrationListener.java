/*
 * Callback that receives a MigrationRecord describing one migration event.
 */
package com.adventnet.swissql.migration;

public interface MigrationListener {
	public void onRecord(MigrationRecord record);
}
