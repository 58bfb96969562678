/*
 * Carries an integrator's profile fields read from JSON: name, contact, email, the int_dob value
 * and the int_cmplogo value. The Java names drop the int_ prefix and underscores of the JSON keys,
 * and @SerializedName keeps the mapping, so the key strings, not the field names, must match the
 * server's JSON.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Integrator_Entity {

    @SerializedName("int_name")
    @Expose
    private String intName;

    @SerializedName("int_contact")
    @Expose
    private String intContact;

    @SerializedName("int_email")
    @Expose
    private String intEmail;

    /**
     * Held as the raw JSON string; nothing in this class parses or validates it.
     */
    @SerializedName("int_dob")
    @Expose
    private String intDob;

    @SerializedName("int_cmplogo")
    @Expose
    private String intCmplogo;

    public String getIntName() {
        return intName;
    }

    public void setIntName(String intName) {
        this.intName = intName;
    }

    public String getIntContact() {
        return intContact;
    }

    public void setIntContact(String intContact) {
        this.intContact = intContact;
    }

    public String getIntEmail() {
        return intEmail;
    }

    public void setIntEmail(String intEmail) {
        this.intEmail = intEmail;
    }

    public String getIntDob() {
        return intDob;
    }

    public void setIntDob(String intDob) {
        this.intDob = intDob;
    }

    public String getIntCmplogo() {
        return intCmplogo;
    }

    public void setIntCmplogo(String intCmplogo) {
        this.intCmplogo = intCmplogo;
    }
}
