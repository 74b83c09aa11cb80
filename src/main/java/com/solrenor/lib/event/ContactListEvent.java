package com.solrenor.lib.event;

import com.solrenor.lib.contact.Contact;

import java.util.List;

/**
 * The phone-book entries the server knows, with their registered users.
 */
public class ContactListEvent {
    /**
     * Each Contact pairs a phone-book entry with its users; the list is kept as given.
     */
    public List<Contact> contactList;

    private ContactListEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public static ContactListEvent getInstance(List<Contact> contactList) {
        return new ContactListEvent(contactList);
    }
}
