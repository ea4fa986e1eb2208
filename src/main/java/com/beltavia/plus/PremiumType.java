package com.beltavia.plus;

/**
 * What kind of Plus the user has, stored by PremiumManager under its name.
 */
public enum PremiumType {
    NONE,
    PLUS,
    PLUS_GOOGLE,
    PLUS_GOOGLE_TRIAL,
    VOUCHER,
    ANNUAL,
    MONTH;

    /**
     * An empty or unknown name gives NONE.
     */
    public static PremiumType fromString(String name) {
        for (PremiumType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NONE;
    }
}
