package com.galdetia.doraemon.data.request;

/**
 * Member profile as filled in the form. sex: -1 not chosen, 0 miss, 1 mr; the birthday has "-"
 * between its parts.
 */
public class RegisterRequest {
    private String name;
    /**
     * An int rather than a boolean, so -1 can stand for no choice next to 0 and 1.
     */
    private int sex;
    private String birthday;
    private String email;
    private String city;
    private String address;
    private String contactName;
    private String contactPhone;

    public RegisterRequest(String name, int sex, String birthday, String email, String city,
                           String address, String contactName, String contactPhone) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.email = email;
        this.city = city;
        this.address = address;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
    }

    /**
     * The only accessor here; the other fields can be set only through the constructor and are
     * never read back from this class.
     */
    public String getEmail() {
        return email;
    }
}
