package com.zenmeno;

/**
 * The ad formats: a 320x50 dp banner, a full-width smart banner and a 300x250 dp rectangle.
 */
public enum AdSize {
	BANNER,
	SMART_BANNER,
	RECTANGLE
}
