/*
 * Wraps the new Group in a fresh object per getInstance call; the field stays public and writable
 * after that.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Group;

/**
 * A group this user created.
 */
public class CreateGroupEvent {
    public Group group;

    private CreateGroupEvent(Group group) {
        this.group = group;
    }

    public static CreateGroupEvent getInstance(Group group) {
        return new CreateGroupEvent(group);
    }
}
