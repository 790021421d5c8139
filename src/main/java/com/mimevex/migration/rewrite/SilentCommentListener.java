/*
 * Accepts text and label callbacks and ignores them all.
 */
package com.mimevex.migration.rewrite;

/**
 * A silent listener.
 */
public class SilentCommentListener {
	public SilentCommentListener() {}
	public void onText(String n) {}
	public void onLabel(String n) {}
}
