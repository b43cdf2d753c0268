/*
 * Holds a contact change keyed by UUID, with separate name, phone, email and inReach change parts
 * that may each be null. The parts are set once in the constructor into final fields and read
 * either directly or through getters. equals, hashCode and toString visit the fields in one fixed
 * order, uuid then name, phone, email and inReach, so equal instances hash alike whenever the
 * parts' own equals and hashCode agree.
 */
package com.garmin.sync.library.web;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

import app.core.sync.changes.ContactChange;

@Metadata
public final class SyncInReachContact {
    public final ContactChange.EmailChange emailPart;
    public final ContactChange.InReachChange inReachPart;
    public final ContactChange.NameChange namePart;
    public final ContactChange.PhoneChange phonePart;
    public final UUID uuid;

    /**
     * Four part names, declared in the same order as the constructor's change arguments.
     */
    @Metadata
    public enum SupportedPart {
        NAME,
        PHONE,
        EMAIL,
        INREACH
    }

    /**
     * Stores each argument by reference without validation; a null part is kept as null.
     */
    public SyncInReachContact(UUID uuid, ContactChange.NameChange nameChange, ContactChange.PhoneChange phoneChange, ContactChange.EmailChange emailChange, ContactChange.InReachChange inReachChange) {
        this.uuid = uuid;
        this.namePart = nameChange;
        this.phonePart = phoneChange;
        this.emailPart = emailChange;
        this.inReachPart = inReachChange;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SyncInReachContact) {
                SyncInReachContact syncInReachContact = (SyncInReachContact) obj;
                // Any single field mismatch returns false; fields are compared with
                // Intrinsics.areEqual, where two nulls count as equal.
                if (!Intrinsics.areEqual(this.uuid, syncInReachContact.uuid) || !Intrinsics.areEqual(this.namePart, syncInReachContact.namePart) || !Intrinsics.areEqual(this.phonePart, syncInReachContact.phonePart) || !Intrinsics.areEqual(this.emailPart, syncInReachContact.emailPart) || !Intrinsics.areEqual(this.inReachPart, syncInReachContact.inReachPart)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        UUID uuid = this.uuid;
        int i = 0;
        // Each step multiplies the running total by 31 before adding the next field hash, null as
        // 0; with hash 1 for uuid and 0 elsewhere the result is 31^4 = 923521.
        int afterUuid = (uuid != null ? uuid.hashCode() : 0) * 31;
        ContactChange.NameChange nameChange = this.namePart;
        int afterName = (afterUuid + (nameChange != null ? nameChange.hashCode() : 0)) * 31;
        ContactChange.PhoneChange phoneChange = this.phonePart;
        int afterPhone = (afterName + (phoneChange != null ? phoneChange.hashCode() : 0)) * 31;
        ContactChange.EmailChange emailChange = this.emailPart;
        int afterEmail = (afterPhone + (emailChange != null ? emailChange.hashCode() : 0)) * 31;
        ContactChange.InReachChange inReachChange = this.inReachPart;
        if (inReachChange != null) {
            i = inReachChange.hashCode();
        }
        return afterEmail + i;
    }

    @Override
    public String toString() {
        // Prints fields in constructor order; null parts appear as the text null via
        // StringBuilder.append.
        StringBuilder sb = new StringBuilder("SyncInReachContact(uuid=");
        sb.append(this.uuid);
        sb.append(", namePart=");
        sb.append(this.namePart);
        sb.append(", phonePart=");
        sb.append(this.phonePart);
        sb.append(", emailPart=");
        sb.append(this.emailPart);
        sb.append(", inReachPart=");
        sb.append(this.inReachPart);
        sb.append(")");
        return sb.toString();
    }

    public final ContactChange.EmailChange getEmailPart() {
        return this.emailPart;
    }

    public final ContactChange.InReachChange getInReachPart() {
        return this.inReachPart;
    }

    public final ContactChange.NameChange getNamePart() {
        return this.namePart;
    }

    public final ContactChange.PhoneChange getPhonePart() {
        return this.phonePart;
    }

    public final UUID getUuid() {
        return this.uuid;
    }
}
