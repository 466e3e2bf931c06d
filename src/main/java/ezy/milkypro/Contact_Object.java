/*
 * Plain holder with public fields for a contact's name, numbers, uri and type.
 */
package ezy.milkypro;

public class Contact_Object {
    public String name,phoneNumber,uri;
    public int type;
    public String mobileNumber;
}
