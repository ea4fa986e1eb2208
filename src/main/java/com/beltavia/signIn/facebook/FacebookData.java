/*
 * A plain holder of four strings with a getter and setter each; nothing is checked, so a field
 * stays null until set.
 */
package com.beltavia.signIn.facebook;

/**
 * The Facebook profile fields a sign-up is prefilled from.
 */
public class FacebookData {
    private String firstName;
    private String lastName;
    /**
     * Kept as text, unlike the int gender that LoginError and AppSettings carry.
     */
    private String gender;
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
