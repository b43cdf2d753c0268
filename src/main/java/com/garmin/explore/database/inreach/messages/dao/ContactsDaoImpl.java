/*
 * Stores and reads two tables of contacts, contact and inReach_contacts, turning each row into a
 * ContactEntity or an InReachContactEntity and back again. Writes go through five statement
 * adapters that the constructor builds once. Each adapter pairs a SQL text with a bind routine,
 * and the bind routine's placeholder order has to match that text. Reads come in three forms:
 * blocking calls on the caller's thread, suspend calls run through CoroutinesRoom, and RxJava
 * Flowable or Single streams, and all of them map the cursor to entities the same way. UUIDs are
 * stored as strings, dates as longs, and each part history as three nullable columns.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import kotlin.coroutines.Continuation;

import app.db.inreach.ContactEntity;
import app.db.inreach.InReachContactEntity;
import app.db.inreach.PartHistory;

import io.reactivex.Flowable;
import io.reactivex.Single;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Each write method wraps its adapter call in a transaction on database, and each read rebuilds
 * its entities column by column from a cursor. The twenty-column layout of inReach_contacts
 * appears in the same order in every bind routine, every SQL text and every read, so adding,
 * renaming or reordering a column means changing all of these places together.
 */
public final class ContactsDaoImpl implements ContactsDao.ContactsOperations {
    /**
     * The one database that every adapter, query and transaction in this class uses. The adapters
     * are built against it, so their statements run on the same database and fall inside the
     * transactions that the methods below open on it.
     */
    public final RoomDatabase database;
    /**
     * Inserts into contact with INSERT OR IGNORE and is used only by insertPhoneContactId, which
     * returns the row id it reports, or -1 when a conflicting row already exists and nothing is
     * inserted.
     */
    public final EntityInsertionAdapter<ContactEntity> contactInsertionAdapter;
    /**
     * Inserts one inReach_contacts row with INSERT OR IGNORE, so an existing row with a
     * conflicting key stays as it was. Only insertExploreContact uses it.
     */
    public final EntityInsertionAdapter<InReachContactEntity> inReachContactInsertionAdapter;
    /**
     * Binds the same twenty columns as inReachContactInsertionAdapter but uses INSERT OR REPLACE,
     * so a conflicting row is removed and the new values take its place. insertExploreContacts
     * uses it for whole lists.
     */
    public final EntityInsertionAdapter<InReachContactEntity> inReachContactReplaceAdapter;
    /**
     * Updates a contact row matched by contactUuid using UPDATE OR IGNORE. It binds eight
     * placeholders: seven SET values and then the key.
     */
    public final EntityDeletionOrUpdateAdapter<ContactEntity> contactUpdateAdapter;
    /**
     * Updates an inReach_contacts row matched by uuid using UPDATE OR ABORT, so a constraint
     * violation raises an exception instead of being skipped. It binds twenty-one placeholders:
     * twenty SET values and the key.
     */
    public final EntityDeletionOrUpdateAdapter<InReachContactEntity> inReachContactUpdateAdapter;

    /**
     * Returns an empty list because no type converter instances have to be supplied for this
     * class. UUID and Date values are turned into strings and longs by direct static calls to
     * UuidConversions and DateConversions inside each bind and each read.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds all five adapters up front from the given database and keeps them for the life of the
     * object. Each anonymous adapter supplies createQuery, which gives the SQL text, and bind,
     * which fills that text's question marks by 1-based index in column order. Every method relies
     * on these instances, so one adapter is shared by all calls that use it.
     */
    public ContactsDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Fills the seven contact placeholders in the order of its INSERT column list:
        // contactUuid, first name, last name, email, mobile, inReach and androidContactId.
        this.contactInsertionAdapter = new EntityInsertionAdapter<ContactEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, ContactEntity entity) {
                // The UUID is stored as its string form. When the conversion yields null the
                // column gets SQL NULL, and the same null check guards each nullable text column
                // that follows.
                String contactUuidStr = UuidConversions.uuidToString(entity.getContactUuid());
                if (contactUuidStr == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, contactUuidStr);
                }
                // Name and address columns are plain nullable text. A null getter result stores
                // NULL, and a non-null one stores the string unchanged, with no trimming or
                // normalising before it reaches the table.
                if (entity.getFirstName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLastName());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEmail());
                }
                if (entity.getMobile() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMobile());
                }
                if (entity.getInReach() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getInReach());
                }
                // androidContactId is a boxed Long, so it can be missing. A present value is
                // stored as an integer, and the reads turn a NULL column back into a null Long.
                if (entity.getAndroidContactId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getAndroidContactId().longValue());
                }
            }

            @Override
            public String createQuery() {
                // The column order here must match bind indexes 1 to 7 above. OR IGNORE means a
                // row that would break a unique or NOT NULL constraint is skipped without an
                // error, and the insert call then reports -1 instead of a row id.
                return "INSERT OR IGNORE INTO `contact` (`contactUuid`,`firstName`,`lastName`,`email`,`mobile`,`inReach`,`androidContactId`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Binds the twenty inReach_contacts columns in this order: uuid, phone, email and inReach,
        // then the isEditable flag, then three name columns from the nested NamePart, then four
        // groups of three columns with one group per PartHistory.
        this.inReachContactInsertionAdapter = new EntityInsertionAdapter<InReachContactEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, InReachContactEntity entity) {
                String uuidToString = UuidConversions.uuidToString(entity.getUuid());
                if (uuidToString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidToString);
                }
                if (entity.getPhone() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPhone());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getEmail());
                }
                if (entity.getInReach() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getInReach());
                }
                // isEditable is a primitive boolean and has no null case. It is stored as 1 or 0,
                // and the queries below that filter on isEditable = 1 or isEditable = 0 depend on
                // exactly these two values.
                statement.bindLong(5, entity.isEditable() ? 1L : 0L);
                // A null NamePart becomes three NULL columns. The reads always build a NamePart
                // from those columns, so an entity saved with no NamePart comes back with a
                // NamePart whose first name, last name and organization are all null, not with a
                // null NamePart.
                InReachContactEntity.NamePart namePart = entity.getNamePart();
                if (namePart != null) {
                    if (namePart.getFirstName() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, namePart.getFirstName());
                    }
                    if (namePart.getLastName() == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, namePart.getLastName());
                    }
                    if (namePart.getOrganization() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, namePart.getOrganization());
                    }
                } else {
                    statement.bindNull(6);
                    statement.bindNull(7);
                    statement.bindNull(8);
                }
                // Each PartHistory is stored flat as an edit date, a derived flag and a
                // transaction id. A null history writes three NULLs, and the read code treats a
                // row whose three columns are all NULL as having no history, which is how the null
                // survives a round trip.
                PartHistory namePartHistory = entity.getNamePartHistory();
                if (namePartHistory != null) {
                    // The edit date is stored as a long from DateConversions, and inside a present
                    // history it is the only value that can be NULL. Example: a history with no
                    // date, derived true and transaction id 7 is written as NULL, 1, 7. It reads
                    // back as a PartHistory with a null date, true and 7, because not all three
                    // columns are NULL.
                    Long date = DateConversions.dateToLong(namePartHistory.getEditDate());
                    if (date == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindLong(9, date.longValue());
                    }
                    statement.bindLong(10, namePartHistory.getDerived() ? 1L : 0L);
                    // The transaction id is always written when the history is present. The range
                    // queries below compare these columns with a start and an end id, so a part
                    // without history has NULL here and never falls inside any range.
                    statement.bindLong(11, namePartHistory.getTransactionId());
                } else {
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                }
                // The phone, email and inReach part histories repeat the same three-column pattern
                // at indexes 12 to 14, 15 to 17 and 18 to 20. Shifting any group breaks its match
                // with the column list in createQuery.
                PartHistory phonePartHistory = entity.getPhonePartHistory();
                if (phonePartHistory != null) {
                    Long date2 = DateConversions.dateToLong(phonePartHistory.getEditDate());
                    if (date2 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindLong(12, date2.longValue());
                    }
                    statement.bindLong(13, phonePartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(14, phonePartHistory.getTransactionId());
                } else {
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                }
                PartHistory emailPartHistory = entity.getEmailPartHistory();
                if (emailPartHistory != null) {
                    Long date3 = DateConversions.dateToLong(emailPartHistory.getEditDate());
                    if (date3 == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindLong(15, date3.longValue());
                    }
                    statement.bindLong(16, emailPartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(17, emailPartHistory.getTransactionId());
                } else {
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
                PartHistory inReachPartHistory = entity.getInreachPartHistory();
                if (inReachPartHistory != null) {
                    Long date4 = DateConversions.dateToLong(inReachPartHistory.getEditDate());
                    if (date4 == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindLong(18, date4.longValue());
                    }
                    statement.bindLong(19, inReachPartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(20, inReachPartHistory.getTransactionId());
                    // Returning here skips the NULL bindings below, which run only when the last
                    // history is absent. The other three groups get the same effect with if-else.
                    return;
                }
                statement.bindNull(18);
                statement.bindNull(19);
                statement.bindNull(20);
            }

            @Override
            public String createQuery() {
                // Twenty placeholders in exactly the order bound above. OR IGNORE keeps an
                // existing row when the new one conflicts with it, and insertAndReturnId then
                // gives -1.
                return "INSERT OR IGNORE INTO `inReach_contacts` (`uuid`,`phone`,`email`,`inReach`,`isEditable`,`firstName`,`lastName`,`organization`,`namePartEditDate`,`namePartDerived`,`namePartTransactionId`,`phonePartEditDate`,`phonePartDerived`,`phonePartTransactionId`,`emailPartEditDate`,`emailPartDerived`,`emailPartTransactionId`,`inReachPartEditDate`,`inReachPartDerived`,`inReachPartTransactionId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Differs from the adapter above only in its SQL verb. The bind routine writes the same
        // twenty columns in the same order, with the same null handling for NamePart and each
        // PartHistory.
        this.inReachContactReplaceAdapter = new EntityInsertionAdapter<InReachContactEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, InReachContactEntity entity) {
                String uuidToString = UuidConversions.uuidToString(entity.getUuid());
                if (uuidToString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidToString);
                }
                if (entity.getPhone() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPhone());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getEmail());
                }
                if (entity.getInReach() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getInReach());
                }
                statement.bindLong(5, entity.isEditable() ? 1L : 0L);
                InReachContactEntity.NamePart namePart = entity.getNamePart();
                // The name group and the history groups here must keep the same indexes as in the
                // other two inReach_contacts adapters, because all three target the same column
                // list.
                if (namePart != null) {
                    if (namePart.getFirstName() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, namePart.getFirstName());
                    }
                    if (namePart.getLastName() == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, namePart.getLastName());
                    }
                    if (namePart.getOrganization() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, namePart.getOrganization());
                    }
                } else {
                    statement.bindNull(6);
                    statement.bindNull(7);
                    statement.bindNull(8);
                }
                PartHistory namePartHistory = entity.getNamePartHistory();
                if (namePartHistory != null) {
                    Long date = DateConversions.dateToLong(namePartHistory.getEditDate());
                    if (date == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindLong(9, date.longValue());
                    }
                    statement.bindLong(10, namePartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(11, namePartHistory.getTransactionId());
                } else {
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                }
                PartHistory phonePartHistory = entity.getPhonePartHistory();
                if (phonePartHistory != null) {
                    Long date2 = DateConversions.dateToLong(phonePartHistory.getEditDate());
                    if (date2 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindLong(12, date2.longValue());
                    }
                    statement.bindLong(13, phonePartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(14, phonePartHistory.getTransactionId());
                } else {
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                }
                PartHistory emailPartHistory = entity.getEmailPartHistory();
                if (emailPartHistory != null) {
                    Long date3 = DateConversions.dateToLong(emailPartHistory.getEditDate());
                    if (date3 == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindLong(15, date3.longValue());
                    }
                    statement.bindLong(16, emailPartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(17, emailPartHistory.getTransactionId());
                } else {
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
                // The same early return as in the insertion adapter. Indexes 18 to 20 are filled
                // from the history when one is present and set to NULL only otherwise.
                PartHistory inReachPartHistory = entity.getInreachPartHistory();
                if (inReachPartHistory != null) {
                    Long date4 = DateConversions.dateToLong(inReachPartHistory.getEditDate());
                    if (date4 == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindLong(18, date4.longValue());
                    }
                    statement.bindLong(19, inReachPartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(20, inReachPartHistory.getTransactionId());
                    return;
                }
                statement.bindNull(18);
                statement.bindNull(19);
                statement.bindNull(20);
            }

            @Override
            public String createQuery() {
                // OR REPLACE deletes any existing row whose unique or primary key values clash
                // with the new row and then inserts the new one. The stored row ends up holding
                // exactly the bound values, including NULLs for absent parts, and nothing from the
                // old row is merged in.
                return "INSERT OR REPLACE INTO `inReach_contacts` (`uuid`,`phone`,`email`,`inReach`,`isEditable`,`firstName`,`lastName`,`organization`,`namePartEditDate`,`namePartDerived`,`namePartTransactionId`,`phonePartEditDate`,`phonePartDerived`,`phonePartTransactionId`,`emailPartEditDate`,`emailPartDerived`,`emailPartTransactionId`,`inReachPartEditDate`,`inReachPartDerived`,`inReachPartTransactionId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds seven SET values and then the key again for the WHERE clause. The statement runs
        // once for each entity passed to handle.
        this.contactUpdateAdapter = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, ContactEntity entity) {
                // The first seven bindings repeat the contact insertion adapter. Only the SQL verb
                // and the key at the end differ.
                String contactUuidStr = UuidConversions.uuidToString(entity.getContactUuid());
                if (contactUuidStr == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, contactUuidStr);
                }
                if (entity.getFirstName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLastName());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEmail());
                }
                if (entity.getMobile() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMobile());
                }
                if (entity.getInReach() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getInReach());
                }
                if (entity.getAndroidContactId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getAndroidContactId().longValue());
                }
                // Position 8 is the WHERE key. It comes from the same contactUuid as position 1,
                // so the row is found by its current uuid and that uuid is written back unchanged.
                // Example: uuid U gives SET contactUuid = U WHERE contactUuid = U. A null uuid
                // binds NULL here, and WHERE contactUuid = NULL matches no row.
                String contactUuidStr2 = UuidConversions.uuidToString(entity.getContactUuid());
                if (contactUuidStr2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, contactUuidStr2);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row whose new values would break a constraint and raises no
                // error, so handle counts only the rows actually changed.
                return "UPDATE OR IGNORE `contact` SET `contactUuid` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`mobile` = ?,`inReach` = ?,`androidContactId` = ? WHERE `contactUuid` = ?";
            }
        };
        // Binds the same twenty columns as the insertion adapters, followed by the uuid once more
        // for the WHERE clause at position 21.
        this.inReachContactUpdateAdapter = new EntityDeletionOrUpdateAdapter<InReachContactEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, InReachContactEntity entity) {
                String uuidToString = UuidConversions.uuidToString(entity.getUuid());
                if (uuidToString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidToString);
                }
                if (entity.getPhone() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPhone());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getEmail());
                }
                if (entity.getInReach() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getInReach());
                }
                // An update rewrites isEditable as well, so an update can move a row between the
                // results of the isEditable = 1 and isEditable = 0 queries.
                statement.bindLong(5, entity.isEditable() ? 1L : 0L);
                InReachContactEntity.NamePart namePart = entity.getNamePart();
                if (namePart != null) {
                    if (namePart.getFirstName() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, namePart.getFirstName());
                    }
                    if (namePart.getLastName() == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, namePart.getLastName());
                    }
                    if (namePart.getOrganization() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, namePart.getOrganization());
                    }
                } else {
                    statement.bindNull(6);
                    statement.bindNull(7);
                    statement.bindNull(8);
                }
                PartHistory namePartHistory = entity.getNamePartHistory();
                if (namePartHistory != null) {
                    Long date = DateConversions.dateToLong(namePartHistory.getEditDate());
                    if (date == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindLong(9, date.longValue());
                    }
                    statement.bindLong(10, namePartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(11, namePartHistory.getTransactionId());
                } else {
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                }
                PartHistory phonePartHistory = entity.getPhonePartHistory();
                if (phonePartHistory != null) {
                    Long date2 = DateConversions.dateToLong(phonePartHistory.getEditDate());
                    if (date2 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindLong(12, date2.longValue());
                    }
                    statement.bindLong(13, phonePartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(14, phonePartHistory.getTransactionId());
                } else {
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                }
                PartHistory emailPartHistory = entity.getEmailPartHistory();
                if (emailPartHistory != null) {
                    Long date3 = DateConversions.dateToLong(emailPartHistory.getEditDate());
                    if (date3 == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindLong(15, date3.longValue());
                    }
                    statement.bindLong(16, emailPartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(17, emailPartHistory.getTransactionId());
                } else {
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
                // Unlike the two insertion adapters, this branch cannot return early, because
                // placeholder 21 still has to be bound after the last history group.
                PartHistory inReachPartHistory = entity.getInreachPartHistory();
                if (inReachPartHistory != null) {
                    Long date4 = DateConversions.dateToLong(inReachPartHistory.getEditDate());
                    if (date4 == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindLong(18, date4.longValue());
                    }
                    statement.bindLong(19, inReachPartHistory.getDerived() ? 1L : 0L);
                    statement.bindLong(20, inReachPartHistory.getTransactionId());
                } else {
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                }
                // Placeholder 21 is the WHERE key. As in the contact update, the uuid is both
                // written and matched, so an update never changes a row's key. An entity whose
                // uuid is not stored updates zero rows and raises no error.
                String uuidToString2 = UuidConversions.uuidToString(entity.getUuid());
                if (uuidToString2 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, uuidToString2);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw out of the statement and undoes that
                // statement's change. When the call comes through updateExploreContacts, the
                // exception also skips setTransactionSuccessful, so the whole list is rolled back.
                return "UPDATE OR ABORT `inReach_contacts` SET `uuid` = ?,`phone` = ?,`email` = ?,`inReach` = ?,`isEditable` = ?,`firstName` = ?,`lastName` = ?,`organization` = ?,`namePartEditDate` = ?,`namePartDerived` = ?,`namePartTransactionId` = ?,`phonePartEditDate` = ?,`phonePartDerived` = ?,`phonePartTransactionId` = ?,`emailPartEditDate` = ?,`emailPartDerived` = ?,`emailPartTransactionId` = ?,`inReachPartEditDate` = ?,`inReachPartDerived` = ?,`inReachPartTransactionId` = ? WHERE `uuid` = ?";
            }
        };
    }

    /**
     * Inserts one contact inside its own transaction. It returns the SQLite row id of the new row,
     * or -1 when OR IGNORE skipped the row, for example because a row with the same key already
     * exists.
     */
    @Override
    public long insertPhoneContactId(ContactEntity contactEntity) {
        // Blocking methods first check that the current thread is not inside a suspending Room
        // transaction and throw if it is. The coroutine methods below skip this check and go
        // through CoroutinesRoom instead.
        this.database.assertNotSuspendingTransaction();
        // Every path out of the try goes through the finally block, so each beginTransaction here
        // is matched by exactly one endTransaction, even when the adapter throws.
        this.database.beginTransaction();
        try {
            long id = this.contactInsertionAdapter.insertAndReturnId(contactEntity);
            // Marking success before returning lets the finally block commit. If insertAndReturnId
            // throws, this line is skipped and endTransaction rolls back instead. The id is
            // computed inside the try but reaches the caller only after endTransaction has run.
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Applies each entity's values to the row with the same uuid, all inside one transaction. An
     * empty list runs nothing and commits an empty transaction. Entities with no stored row change
     * nothing, and the count of updated rows is discarded.
     */
    @Override
    public void updateExploreContacts(List<InReachContactEntity> contacts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per element in list order. Because the statement
            // uses OR ABORT, a failing element throws, so the earlier updates are never committed
            // and the finally block rolls them back.
            this.inReachContactUpdateAdapter.handleMultiple(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes each entity with INSERT OR REPLACE inside one transaction, so on an exception none of
     * the elements is stored. A contact that is already present is overwritten completely rather
     * than skipped.
     */
    @Override
    public void insertExploreContacts(List<InReachContactEntity> contacts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insert on a list runs the prepared statement once per element. If the list holds two
            // entities with the same uuid, the later one replaces the earlier one.
            this.inReachContactReplaceAdapter.insert(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertPhoneContact(ContactEntity contact) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.contactUpdateAdapter.handle(contact);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Suspending variant. It returns what CoroutinesRoom.execute returns for the continuation, and
     * the caller resumes with Unit once the body below has committed.
     */
    @Override
    public Object deleteExploreContact(final InReachContactEntity contact, Continuation<? super Unit> $completion) {
        // The true argument makes CoroutinesRoom dispatch the callable on Room's transaction
        // executor. The callable opens and closes the transaction itself, so the adapter call
        // commits or rolls back as one unit.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The order is begin, mark success, end. The callable commits only when the
                // adapter call returns normally, and an exception reaches the suspended caller
                // after the rollback.
                ContactsDaoImpl.this.database.beginTransaction();
                try {
                    ContactsDaoImpl.this.inReachContactUpdateAdapter.handle(contact);
                    ContactsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ContactsDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Suspending single-row insert through the OR IGNORE adapter. The caller resumes with the new
     * row id, or with -1 when a row with a conflicting key already exists and is left as it was.
     * insertExploreContacts overwrites instead.
     */
    @Override
    public Object insertExploreContact(final InReachContactEntity contact, Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                // Runs on the transaction executor like the method above. The row id is boxed to
                // Long because the continuation expects an object.
                ContactsDaoImpl.this.database.beginTransaction();
                try {
                    long id = ContactsDaoImpl.this.inReachContactInsertionAdapter.insertAndReturnId(contact);
                    ContactsDaoImpl.this.database.setTransactionSuccessful();
                    return id;
                } finally {
                    ContactsDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Suspending read of every inReach_contacts row, sorted by firstName and then lastName. SQLite
     * puts NULLs before any text in ascending order, so contacts with no first name come first.
     * When the table is empty the list is empty, never null.
     */
    @Override
    public Object getAllExploreContacts(Continuation<? super List<InReachContactEntity>> $completion) {
        // The table name here differs in case from inReach_contacts used elsewhere. SQLite treats
        // unquoted identifiers without regard to case, so both spellings name the same table.
        // acquire takes a pooled query object sized for zero arguments, and it must be released
        // after its single use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inreach_contacts ORDER BY firstName, lastName", 0);
        // false means no transaction is opened. The cancellation signal lets cancelling the
        // calling coroutine stop the running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<InReachContactEntity>>() {
            @Override
            public List<InReachContactEntity> call() {
                // The false argument asks for the live cursor rather than an in-memory copy, so
                // the cursor must be closed in the finally block below.
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    // Columns are looked up by name once, before the loop. Any missing column
                    // throws before a single row is read, which catches a table whose columns no
                    // longer match the entity.
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
                    // The name columns are read on their own and assembled into a NamePart below,
                    // and organization belongs to that group as well.
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
                    int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
                    int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
                    int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
                    int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
                    int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
                    int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
                    int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
                    int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
                    int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
                    int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
                    int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
                    // getCount sizes the list to the number of rows, so the list never grows while
                    // it is being filled.
                    List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Each text column reads as null when it holds SQL NULL. The uuid string
                        // goes back through UuidConversions, so the stored form and the read form
                        // always pass through the same helper.
                        UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        // isEditable is read as an int, and any non-zero value counts as true,
                        // matching the 1 or 0 that the adapters write.
                        boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                        // Built even when all three name columns are NULL, so each entity returned
                        // here always carries a NamePart.
                        InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                        PartHistory _tmpNamePartHistory;
                        // A history counts as absent only when all three of its columns are NULL.
                        // Any single non-NULL column yields a PartHistory, and a NULL edit date
                        // becomes a null Date.
                        if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                            _tmpNamePartHistory = null;
                        } else {
                            // A present date is read with getLong and boxed so that
                            // DateConversions can map it. A NULL is passed on as null and becomes
                            // a null edit date.
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                            // The transaction id is read as an int, the type that PartHistory
                            // takes here.
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                            _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpPhonePartHistory;
                        if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                            _tmpPhonePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                            _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpEmailPartHistory;
                        if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                            _tmpEmailPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                            _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpInReachPartHistory;
                        if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                            _tmpInReachPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                            _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        // The constructor's argument order differs from the column order: uuid,
                        // NamePart, phone, email, inReach, isEditable, then the four histories for
                        // name, phone, email and inReach.
                        _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query both run whether the
                    // mapping finished or threw. The query object is not used again after release.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Suspending lookup of every inReach_contacts row whose uuid is in the set, whatever its
     * isEditable value. There is no ORDER BY, so rows come in whatever order SQLite returns, and
     * uuids that are not stored are simply missing from the result.
     */
    @Override
    public Object getExploreContactsByUuids(Set<UUID> set, Continuation<? super List<InReachContactEntity>> $completion) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM inReach_contacts WHERE uuid IN (");
        int _inputSize = set.size();
        // One placeholder is appended per set element, separated by commas. Example: a set of
        // three uuids gives IN (?,?,?) and an argument count of three. An empty set gives IN (),
        // which SQLite accepts and which matches no row, so the result is an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The argument count given to acquire must equal the number of placeholders just appended,
        // because the query has no other arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
        int _argIndex = 1;
        // Arguments are bound in the set's iteration order, starting at index 1, and that order
        // does not affect an IN test. A null element binds NULL, and uuid IN (NULL) never matches,
        // so it adds no rows.
        for (UUID _item : set) {
            String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // All binding happens on the calling thread before the suspend call, and only the cursor
        // reading runs inside CoroutinesRoom.execute.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<InReachContactEntity>>() {
            @Override
            public List<InReachContactEntity> call() {
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
                    int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
                    int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
                    int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
                    int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
                    int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
                    int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
                    int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
                    int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
                    int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
                    int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
                    int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
                    List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                        InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                        PartHistory _tmpNamePartHistory;
                        if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                            _tmpNamePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                            _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpPhonePartHistory;
                        if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                            _tmpPhonePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                            _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpEmailPartHistory;
                        if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                            _tmpEmailPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                            _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpInReachPartHistory;
                        if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                            _tmpInReachPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                            _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking lookup restricted to rows with isEditable = 1, run on the calling thread.
     * getExploreContactsByUuidsSync takes the same kind of set but returns only rows with
     * isEditable = 0, so between them the two split the matched rows by that flag.
     */
    @Override
    public List<InReachContactEntity> findExploreContactsByUuids(Set<UUID> set) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The newlines and indentation appended here only pad the SQL text and do not change what
        // it selects.
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT * ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM inReach_contacts ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE uuid IN (");
        int _inputSize = set.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The editable filter follows the closing parenthesis, so a uuid that is stored but not
        // editable is left out. Example: for uuids A and B where only B has isEditable 1, the
        // result holds only B.
        _stringBuilder.append(") AND isEditable = 1");
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 0 + _inputSize);
        int _argIndex = 1;
        for (UUID _item : set) {
            String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // Runs on the caller's thread. Unlike the coroutine variants there is no move to an
        // executor, so the caller chooses the thread.
        this.database.assertNotSuspendingTransaction();
        // The cursor is read to the end inside this call and closed before the method returns, so
        // the returned list holds no database resources.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
            int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
            int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
            int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
            int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
            int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
            int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
            int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
            int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
            int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
            int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
            int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
            int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
            int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
            int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
            List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                PartHistory _tmpNamePartHistory;
                if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                    _tmpNamePartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                    _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpPhonePartHistory;
                if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                    _tmpPhonePartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                    _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpEmailPartHistory;
                if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                    _tmpEmailPartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                    _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpInReachPartHistory;
                if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                    _tmpInReachPartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                    _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking query for editable rows in which at least one part's transaction id lies inside the
     * inclusive range from start to end. Example: start 100, end 200; a row with name id 50 and
     * email id 150 matches through the email part, but the same row with isEditable 0 is left out.
     * If start is greater than end, no range can hold a value and the list is empty.
     */
    @Override
    public List<InReachContactEntity> getExploreContactsInIdRangeSync(long startTransactionId, long endTransactionId) {
        // The transaction-id ranges are grouped so that isEditable applies to all of them
        String _sql = "SELECT * FROM inReach_contacts WHERE isEditable = 1 AND (\n                (namePartTransactionId >= ? AND namePartTransactionId <= ?) OR\n                (emailPartTransactionId >= ? AND emailPartTransactionId <= ?) OR\n                (phonePartTransactionId >= ? AND phonePartTransactionId <= ?) OR\n                (inReachPartTransactionId >= ? AND inReachPartTransactionId <= ?))\n                ";
        // Eight arguments, because each of the four parts needs its own start and end pair. The
        // same two values are bound four times, in the order the placeholders appear.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        // The bounds are compared as integers with >= and <=, so both ends are included. A part
        // whose transaction id is NULL makes its comparison NULL, which counts as false inside the
        // OR.
        _statement.bindLong(1, startTransactionId);
        _statement.bindLong(2, endTransactionId);
        _statement.bindLong(3, startTransactionId);
        _statement.bindLong(4, endTransactionId);
        _statement.bindLong(5, startTransactionId);
        _statement.bindLong(6, endTransactionId);
        _statement.bindLong(7, startTransactionId);
        _statement.bindLong(8, endTransactionId);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
            int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
            int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
            int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
            int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
            int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
            int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
            int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
            int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
            int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
            int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
            int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
            int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
            int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
            int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
            List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                PartHistory _tmpNamePartHistory;
                if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                    _tmpNamePartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                    _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpPhonePartHistory;
                if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                    _tmpPhonePartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                    _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpEmailPartHistory;
                if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                    _tmpEmailPartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                    _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpInReachPartHistory;
                if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                    _tmpInReachPartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                    _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking counterpart to getExploreContactsByUuids that keeps only rows with isEditable = 0,
     * so stored uuids whose rows have isEditable 1 are dropped. Callers that want rows of both
     * kinds use getExploreContactsByUuids, which has no isEditable filter.
     */
    @Override
    public List<InReachContactEntity> getExploreContactsByUuidsSync(Set<UUID> set) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT * ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM inReach_contacts ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE uuid IN (");
        int _inputSize = set.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // isEditable = 0 is the only difference from findExploreContactsByUuids, which uses
        // isEditable = 1. The rest of the statement building, binding and row mapping is
        // identical.
        _stringBuilder.append(") AND isEditable = 0");
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 0 + _inputSize);
        int _argIndex = 1;
        for (UUID _item : set) {
            String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
            int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
            int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
            int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
            int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
            int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
            int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
            int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
            int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
            int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
            int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
            int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
            int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
            int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
            int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
            List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                PartHistory _tmpNamePartHistory;
                if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                    _tmpNamePartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                    _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpPhonePartHistory;
                if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                    _tmpPhonePartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                    _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpEmailPartHistory;
                if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                    _tmpEmailPartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                    _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                PartHistory _tmpInReachPartHistory;
                if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                    _tmpInReachPartHistory = null;
                } else {
                    Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                    boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                    int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                    _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                }
                _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Suspending range query over the four part transaction ids, inclusive at both ends. Unlike
     * getExploreContactsInIdRangeSync it has no isEditable condition, so it returns rows with
     * either flag value.
     */
    @Override
    public Object getExploreContactsInIdRange(long startTransactionId, long endTransactionId, Continuation<? super List<InReachContactEntity>> $completion) {
        // Every pair gets the same start and end, so the order of the groups (name, email, phone,
        // inReach) makes no difference to the binding. Without an isEditable term the ORed groups
        // need no outer parentheses.
        String _sql = "SELECT * FROM inReach_contacts WHERE \n                (namePartTransactionId >= ? AND namePartTransactionId <= ?) OR\n                (emailPartTransactionId >= ? AND emailPartTransactionId <= ?) OR\n                (phonePartTransactionId >= ? AND phonePartTransactionId <= ?) OR\n                (inReachPartTransactionId >= ? AND inReachPartTransactionId <= ?)\n                ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        _statement.bindLong(1, startTransactionId);
        _statement.bindLong(2, endTransactionId);
        _statement.bindLong(3, startTransactionId);
        _statement.bindLong(4, endTransactionId);
        _statement.bindLong(5, startTransactionId);
        _statement.bindLong(6, endTransactionId);
        _statement.bindLong(7, startTransactionId);
        _statement.bindLong(8, endTransactionId);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<InReachContactEntity>>() {
            @Override
            public List<InReachContactEntity> call() {
                // The pooled query is released after this single run, because a suspend query
                // executes only once.
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
                    int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
                    int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
                    int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
                    int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
                    int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
                    int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
                    int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
                    int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
                    int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
                    int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
                    int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
                    List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                        InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                        PartHistory _tmpNamePartHistory;
                        if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                            _tmpNamePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                            _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpPhonePartHistory;
                        if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                            _tmpPhonePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                            _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpEmailPartHistory;
                        if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                            _tmpEmailPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                            _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpInReachPartHistory;
                        if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                            _tmpInReachPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                            _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Suspending lookup of one row by uuid. The caller resumes with the entity, or with null when
     * no row has that uuid. A null uuid binds NULL, and uuid = NULL never matches, so it also
     * yields null.
     */
    @Override
    public Object getExploreContactByUuid(UUID contactUuid, Continuation<? super InReachContactEntity> $completion) {
        // LIMIT 1 stops at the first match, and the mapping below reads only the first row in any
        // case.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from inreach_contacts WHERE uuid = ? LIMIT 1", 1);
        String _tmp = UuidConversions.uuidToString(contactUuid);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // The binding is done before execute, so the callable only has to run the query. The
        // statement is released in the callable's finally block after its one run.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<InReachContactEntity>() {
            @Override
            public InReachContactEntity call() {
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
                    int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
                    int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
                    int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
                    int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
                    int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
                    int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
                    int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
                    int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
                    int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
                    int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
                    int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
                    InReachContactEntity _result;
                    // moveToFirst returns false on an empty result, which leaves _result null
                    // instead of building an entity.
                    if (_cursor.moveToFirst()) {
                        UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                        InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                        PartHistory _tmpNamePartHistory;
                        if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                            _tmpNamePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                            _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpPhonePartHistory;
                        if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                            _tmpPhonePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                            _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpEmailPartHistory;
                        if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                            _tmpEmailPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                            _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpInReachPartHistory;
                        if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                            _tmpInReachPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                            _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        _result = new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns a stream that runs the sorted query on subscription and again each time Room's
     * invalidation tracker reports a change to inreach_contacts. Each emission is the full list,
     * which is empty when the table is empty.
     */
    @Override
    public Flowable<List<InReachContactEntity>> observeAllExploreContacts() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inreach_contacts ORDER BY firstName, lastName", 0);
        // The table-name array decides which writes trigger a re-run. The update, insert and
        // replace adapters all write to this table, so each of them causes a new emission. The
        // false argument runs the query on Room's query executor rather than its transaction
        // executor.
        return RxRoom.createFlowable(this.database, false, new String[]{"inreach_contacts"}, new Callable<List<InReachContactEntity>>() {
            @Override
            public List<InReachContactEntity> call() {
                // The same bound query object is executed on every re-run, which is why this block
                // closes only the cursor and leaves the statement unreleased.
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
                    int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
                    int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
                    int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
                    int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
                    int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
                    int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
                    int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
                    int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
                    int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
                    int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
                    int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
                    List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                        InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                        PartHistory _tmpNamePartHistory;
                        if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                            _tmpNamePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                            _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpPhonePartHistory;
                        if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                            _tmpPhonePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                            _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpEmailPartHistory;
                        if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                            _tmpEmailPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                            _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpInReachPartHistory;
                        if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                            _tmpInReachPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                            _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query stays bound for every re-run of the stream and is released with the callable
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Stream of one contact by uuid, re-queried on each change to inreach_contacts. When the row
     * does not exist the callable returns null. RxRoom runs the callable through a Maybe, so a
     * null result emits nothing for that run rather than an error.
     */
    @Override
    public Flowable<InReachContactEntity> observeExploreContactByUuid(UUID contactUuid) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from inreach_contacts WHERE uuid = ? LIMIT 1", 1);
        // The uuid is converted and bound once, outside the callable, so every re-run looks up the
        // same uuid.
        String _tmp = UuidConversions.uuidToString(contactUuid);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // Like observeAllExploreContacts, this stream watches inreach_contacts as a whole, so a
        // change to any contact row re-runs this lookup, not only a change to the watched uuid.
        return RxRoom.createFlowable(this.database, false, new String[]{"inreach_contacts"}, new Callable<InReachContactEntity>() {
            @Override
            public InReachContactEntity call() {
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
                    int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
                    int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
                    int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
                    int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
                    int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
                    int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
                    int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
                    int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
                    int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
                    int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
                    int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
                    InReachContactEntity _result;
                    // On an empty cursor the result stays null, which for this stream means no
                    // item is emitted for that run, so a deleted contact does not produce a null
                    // item.
                    if (_cursor.moveToFirst()) {
                        UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                        InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                        PartHistory _tmpNamePartHistory;
                        if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                            _tmpNamePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                            _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpPhonePartHistory;
                        if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                            _tmpPhonePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                            _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpEmailPartHistory;
                        if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                            _tmpEmailPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                            _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpInReachPartHistory;
                        if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                            _tmpInReachPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                            _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        _result = new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Uses the same release-on-finalize arrangement as observeAllExploreContacts.
            // Releasing the query any earlier would leave later re-runs with a recycled query
            // object.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One-shot read of the sorted contact list, wrapped in a Single. Each subscription runs the
     * query once and emits the list. The list is empty rather than null when there are no rows, so
     * the Single does not fail for an empty table.
     */
    @Override
    public Single<List<InReachContactEntity>> observeExploreContactsSingle() {
        // Uses the same SQL as getAllExploreContacts and observeAllExploreContacts, so all three
        // give the same ordering.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inreach_contacts ORDER BY firstName, lastName", 0);
        // createSingle is given neither a database nor table names, so it never re-runs on
        // changes. The query executes on whatever thread or scheduler the subscription happens on.
        return RxRoom.createSingle(new Callable<List<InReachContactEntity>>() {
            @Override
            public List<InReachContactEntity> call() {
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
                    int _cursorIndexOfNamePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartEditDate");
                    int _cursorIndexOfNamePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartDerived");
                    int _cursorIndexOfNamePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "namePartTransactionId");
                    int _cursorIndexOfPhonePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartEditDate");
                    int _cursorIndexOfPhonePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartDerived");
                    int _cursorIndexOfPhonePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "phonePartTransactionId");
                    int _cursorIndexOfEmailPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartEditDate");
                    int _cursorIndexOfEmailPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartDerived");
                    int _cursorIndexOfEmailPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPartTransactionId");
                    int _cursorIndexOfInReachPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartEditDate");
                    int _cursorIndexOfInReachPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartDerived");
                    int _cursorIndexOfInReachPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachPartTransactionId");
                    List<InReachContactEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        boolean _tmpIsEditable = _cursor.getInt(_cursorIndexOfIsEditable) != 0;
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpOrganization = _cursor.isNull(_cursorIndexOfOrganization) ? null : _cursor.getString(_cursorIndexOfOrganization);
                        InReachContactEntity.NamePart _tmpNamePart = new InReachContactEntity.NamePart(_tmpFirstName, _tmpLastName, _tmpOrganization);
                        PartHistory _tmpNamePartHistory;
                        if (_cursor.isNull(_cursorIndexOfNamePartEditDate) && _cursor.isNull(_cursorIndexOfNamePartDerived) && _cursor.isNull(_cursorIndexOfNamePartTransactionId)) {
                            _tmpNamePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfNamePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfNamePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfNamePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfNamePartTransactionId);
                            _tmpNamePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpPhonePartHistory;
                        if (_cursor.isNull(_cursorIndexOfPhonePartEditDate) && _cursor.isNull(_cursorIndexOfPhonePartDerived) && _cursor.isNull(_cursorIndexOfPhonePartTransactionId)) {
                            _tmpPhonePartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPhonePartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPhonePartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfPhonePartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfPhonePartTransactionId);
                            _tmpPhonePartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpEmailPartHistory;
                        if (_cursor.isNull(_cursorIndexOfEmailPartEditDate) && _cursor.isNull(_cursorIndexOfEmailPartDerived) && _cursor.isNull(_cursorIndexOfEmailPartTransactionId)) {
                            _tmpEmailPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEmailPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEmailPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfEmailPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfEmailPartTransactionId);
                            _tmpEmailPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        PartHistory _tmpInReachPartHistory;
                        if (_cursor.isNull(_cursorIndexOfInReachPartEditDate) && _cursor.isNull(_cursorIndexOfInReachPartDerived) && _cursor.isNull(_cursorIndexOfInReachPartTransactionId)) {
                            _tmpInReachPartHistory = null;
                        } else {
                            Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfInReachPartEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfInReachPartEditDate)));
                            boolean _tmpDerived = _cursor.getInt(_cursorIndexOfInReachPartDerived) != 0;
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfInReachPartTransactionId);
                            _tmpInReachPartHistory = new PartHistory(_tmpEditDate, _tmpDerived, _tmpTransactionId);
                        }
                        _result.add(new InReachContactEntity(_tmpUuid, _tmpNamePart, _tmpPhone, _tmpEmail, _tmpInReach, _tmpIsEditable, _tmpNamePartHistory, _tmpPhonePartHistory, _tmpEmailPartHistory, _tmpInReachPartHistory));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Each subscription reuses the same bound query, so release is put off until
            // finalization, as in the streams above.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Stream of every contact row in no particular order, re-run whenever Room reports a change to
     * the contact table. Each emission is the full list.
     */
    @Override
    public Flowable<List<ContactEntity>> observeNonExploreContacts() {
        // SELECT * is mapped by column name below, so the result does not depend on the order of
        // the table's columns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from contact", 0);
        return RxRoom.createFlowable(this.database, false, new String[]{"contact"}, new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() {
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfContactUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUuid");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfAndroidContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidContactId");
                    List<ContactEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpContactUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfContactUuid) ? null : _cursor.getString(_cursorIndexOfContactUuid));
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpMobile = _cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        // androidContactId is the only non-text column of contact. A NULL reads
                        // back as a null Long, and any other value is boxed.
                        Long _tmpAndroidContactId = _cursor.isNull(_cursorIndexOfAndroidContactId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAndroidContactId));
                        _result.add(new ContactEntity(_tmpContactUuid, _tmpFirstName, _tmpLastName, _tmpEmail, _tmpMobile, _tmpInReach, _tmpAndroidContactId));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Single that reads all contact rows once per subscription. Unlike observeNonExploreContacts,
     * it does not react to later changes.
     */
    @Override
    public Single<List<ContactEntity>> observePhoneContacts() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from contact", 0);
        return RxRoom.createSingle(new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() {
                Cursor _cursor = DBUtil.query(ContactsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfContactUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUuid");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
                    int _cursorIndexOfAndroidContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidContactId");
                    List<ContactEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpContactUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfContactUuid) ? null : _cursor.getString(_cursorIndexOfContactUuid));
                        String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                        String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                        String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                        String _tmpMobile = _cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile);
                        String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                        Long _tmpAndroidContactId = _cursor.isNull(_cursorIndexOfAndroidContactId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAndroidContactId));
                        _result.add(new ContactEntity(_tmpContactUuid, _tmpFirstName, _tmpLastName, _tmpEmail, _tmpMobile, _tmpInReach, _tmpAndroidContactId));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking search for the first contact whose mobile contains the address as a substring, or
     * whose comma-separated email or inReach list holds it as a whole item. Returns null when
     * nothing matches. There is no ORDER BY, so when several rows match, SQLite decides which one
     * comes first.
     */
    @Override
    public ContactEntity findPhoneContactByRawAddress(String address) {
        // The email and inReach columns are wrapped in commas so that a whole list item can be
        // matched. Example: email x,ab12 becomes ,x,ab12, and address ab12 gives the pattern
        // %,ab12,%, which matches, while address b12 does not. mobile uses plain containment, so
        // address 12 matches a mobile of 9912. SQLite LIKE ignores ASCII case, and a percent sign
        // or underscore inside address acts as a wildcard.
        RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("\n            SELECT * \n            FROM contact \n            WHERE mobile LIKE  '%'||?||'%' or (','||email||',') LIKE '%,'||?||',%' or (','||inReach||',') LIKE '%,'||?||',%'", 3);
        // The address is bound three times, once for each pattern. A null address makes every
        // pattern NULL, so no row matches and the method returns null. A NULL email or inReach
        // column likewise makes that column's test NULL rather than true.
        if (address == null) {
            _internalQuery.bindNull(1);
        } else {
            _internalQuery.bindString(1, address);
        }
        if (address == null) {
            _internalQuery.bindNull(2);
        } else {
            _internalQuery.bindString(2, address);
        }
        if (address == null) {
            _internalQuery.bindNull(3);
        } else {
            _internalQuery.bindString(3, address);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _internalQuery, false, null);
        try {
            int _cursorIndexOfContactUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUuid");
            int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
            int _cursorIndexOfInReach = CursorUtil.getColumnIndexOrThrow(_cursor, "inReach");
            int _cursorIndexOfAndroidContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidContactId");
            // _tmpAndroidContactId is declared outside the row block and set only when the column
            // is not NULL. This gives the same null-or-value result as the list readers.
            ContactEntity _result = null;
            Long _tmpAndroidContactId = null;
            // Only the first row is mapped, and any further matches stay unread.
            if (_cursor.moveToFirst()) {
                UUID _tmpContactUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfContactUuid) ? null : _cursor.getString(_cursorIndexOfContactUuid));
                String _tmpFirstName = _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName);
                String _tmpLastName = _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName);
                String _tmpEmail = _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail);
                String _tmpMobile = _cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile);
                String _tmpInReach = _cursor.isNull(_cursorIndexOfInReach) ? null : _cursor.getString(_cursorIndexOfInReach);
                if (!_cursor.isNull(_cursorIndexOfAndroidContactId)) {
                    _tmpAndroidContactId = Long.valueOf(_cursor.getLong(_cursorIndexOfAndroidContactId));
                }
                _result = new ContactEntity(_tmpContactUuid, _tmpFirstName, _tmpLastName, _tmpEmail, _tmpMobile, _tmpInReach, _tmpAndroidContactId);
            }
            return _result;
        } finally {
            _cursor.close();
            _internalQuery.release();
        }
    }

    /**
     * Returns the contactUuid of the first contact whose androidContactId equals the argument, or
     * null when there is none. A null argument binds NULL, and androidContactId = NULL is never
     * true, so it also returns null.
     */
    @Override
    public UUID findUuidByPhoneContactId(Long androidContactId) {
        // Only contactUuid is selected, and LIMIT 1 returns at most one row even when several
        // contacts share an androidContactId.
        RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT contactUuid from contact WHERE androidContactId=? LIMIT 1", 1);
        if (androidContactId == null) {
            _internalQuery.bindNull(1);
        } else {
            _internalQuery.bindLong(1, androidContactId.longValue());
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _internalQuery, false, null);
        try {
            UUID _result = null;
            if (_cursor.moveToFirst()) {
                // The query selects a single column, so index 0 is read directly instead of
                // looking a column up by name. A NULL uuid in the row is passed to UuidConversions
                // as null.
                _result = UuidConversions.stringToUuid(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _internalQuery.release();
        }
    }
}
