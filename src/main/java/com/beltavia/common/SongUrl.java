/*
 * Mutable holder of an int key and two strings, melody and normal, with getters and setters and no
 * checks.
 */
package com.beltavia.common;

public class SongUrl {
	
	private int key;
	private String melody;
	private String normal;

	public int getKey() {
		return key;
	}

	public String getMelody() {
		return melody;
	}

	public String getNormal() {
		return normal;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setMelody(String melody) {
		this.melody = melody;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}
	
}
