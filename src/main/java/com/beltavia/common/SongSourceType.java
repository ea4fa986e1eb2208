/*
 * Maps song source kinds to the strings all, self and user; fromString reverses that and sends
 * unknown strings to DEFAULT, while a null param throws NullPointerException from the switch.
 */
package com.beltavia.common;

public enum SongSourceType 
{
	DEFAULT("all"),
	iSING("self"),
	USER("user"),
	;
	
	private String type;

	private SongSourceType(String type)
    {
        this.type = type;
    }

	public static SongSourceType fromString(String param) {
		switch (param) {
		case "all":
			return SongSourceType.DEFAULT;
		case "self":
			return iSING;
		case "user":
			return USER;
		default:
			return DEFAULT;
		}
	}
	
    public String getValue()
    {
        return type;
    }
}
