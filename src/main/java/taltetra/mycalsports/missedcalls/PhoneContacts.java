package taltetra.mycalsports.missedcalls;

/**
 * A phone number of a contact, as read from the contacts provider. Two entries are the same when
 * name and number are.
 */
public class PhoneContacts {
    private String id;
    private String name;
    private String phoneNumber;
    private String photo;

    public PhoneContacts(String id, String name, String phoneNumber, String photo) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photo = photo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhoneContacts)) {
            return false;
        }
        PhoneContacts other = (PhoneContacts) o;
        return String.valueOf(name).equals(String.valueOf(other.name))
                && String.valueOf(phoneNumber).equals(String.valueOf(other.phoneNumber));
    }
}
