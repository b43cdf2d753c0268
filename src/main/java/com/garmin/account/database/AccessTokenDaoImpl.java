package com.garmin.account.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import app.convert.DateConversions;
import app.convert.LocaleConversions;
import app.convert.UuidConversions;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.device4.AccessToken2;
import app.device4.CustomerInfo2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import r4.p0_2;
import rs.g_2;
import rs.q_2;
import rs.x_2;

/**
 * DAO over the access_token and customer_info tables. A UUID or Locale is stored as text, a Date
 * as a Long through the conversion singletons, and a boolean as 1 or 0.
 */
public final class AccessTokenDaoImpl implements AccessTokenDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<AccessToken2> __insertionAdapterOfAccessToken2;
    public final EntityInsertionAdapter<CustomerInfo2> __insertionAdapterOfCustomerInfo2;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllTokens;
    public final SharedSQLiteStatement __preparedStmtOfDeleteTokensByCustomer;
    public final SharedSQLiteStatement __preparedStmtOfAccessTokenInvalid;
    public final SharedSQLiteStatement __preparedStmtOfRefreshTokenInvalid;

    public AccessTokenDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAccessToken2 = new EntityInsertionAdapter<AccessToken2>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // INSERT OR REPLACE means that on a uniqueness conflict SQLite deletes the old row
                // and inserts this one. Every column is overwritten, so accessTokenInvalid and
                // refreshTokenInvalid are reset to whatever the entity carries.
                return "INSERT OR REPLACE INTO `access_token` (`customerId`,`accessToken`,`accessTokenInvalid`,`expireInSeconds`,`refreshToken`,`refreshTokenExpiresIn`,`refreshTokenInvalid`,`scope`,`tokenType`,`startTime`,`exploreDeploymentEnvironment`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Bind indices are 1-based and must follow the column list in createQuery exactly. If
            // the list is reordered without matching indices, values land in the wrong columns and
            // nothing fails.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AccessToken2 entity) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(entity.getCustomerId());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                if (entity.getAccessToken() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAccessToken());
                }
                // Booleans are stored as 1 or 0. Readers treat any nonzero value as true.
                final int _tmp_1 = entity.getAccessTokenInvalid() ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                // expireInSeconds is a primitive and is always bound, so this column never
                // receives NULL from here.
                statement.bindLong(4, entity.getExpireInSeconds());
                if (entity.getRefreshToken() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRefreshToken());
                }
                // refreshTokenExpiresIn is nullable, unlike expireInSeconds, so an absent value is
                // stored as NULL rather than 0.
                if (entity.getRefreshTokenExpiresIn() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getRefreshTokenExpiresIn());
                }
                final int _tmp_2 = entity.getRefreshTokenInvalid() ? 1 : 0;
                statement.bindLong(7, _tmp_2);
                if (entity.getScope() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getScope());
                }
                if (entity.getTokenType() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getTokenType());
                }
                // A null startTime binds NULL. That makes expireTimeMs NULL and ranks the row last
                // in the latest-token queries.
                final Long _tmp_3 = DateConversions.INSTANCE.dateToLong(entity.getStartTime());
                if (_tmp_3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_3);
                }
                // exploreDeploymentEnvironment is a primitive int and is always bound.
                statement.bindLong(11, entity.getExploreDeploymentEnvironment());
            }
        };
        this.__insertionAdapterOfCustomerInfo2 = new EntityInsertionAdapter<CustomerInfo2>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // INSERT OR REPLACE overwrites every column of a conflicting customer_info row,
                // including version and active.
                return "INSERT OR REPLACE INTO `customer_info` (`customerId`,`active`,`createdDate`,`displayName`,`firstName`,`fullName`,`lastName`,`lastUpdateDateTime`,`locale`,`middleName`,`namePrefix`,`nameSuffix`,`type`,`username`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Index N binds the Nth column of the 15-column list in createQuery, so both must
            // change together.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final CustomerInfo2 entity) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(entity.getCustomerId());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                // active is stored as 1 or 0 and read back as true for any nonzero value.
                final int _tmp_1 = entity.getActive() ? 1 : 0;
                statement.bindLong(2, _tmp_1);
                final Long _tmp_2 = DateConversions.INSTANCE.dateToLong(entity.getCreatedDate());
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2);
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDisplayName());
                }
                if (entity.getFirstName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFirstName());
                }
                if (entity.getFullName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFullName());
                }
                if (entity.getLastName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getLastName());
                }
                final Long _tmp_3 = DateConversions.INSTANCE.dateToLong(entity.getLastUpdateDateTime());
                if (_tmp_3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_3);
                }
                // Locale is stored as the text form produced by LocaleConversions, and a null
                // locale binds NULL.
                final String _tmp_4 = LocaleConversions.INSTANCE.localeToString(entity.getLocale());
                if (_tmp_4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_4);
                }
                if (entity.getMiddleName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getMiddleName());
                }
                if (entity.getNamePrefix() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getNamePrefix());
                }
                if (entity.getNameSuffix() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getNameSuffix());
                }
                if (entity.getType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getType());
                }
                if (entity.getUsername() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getUsername());
                }
                // version is a primitive int and is always bound.
                statement.bindLong(15, entity.getVersion());
            }
        };
        // Each SharedSQLiteStatement compiles its SQL once and is shared across calls. A caller
        // must acquire it and release it in finally so the next caller can reuse it.
        this.__preparedStmtOfDeleteAllTokens = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // This removes every token of every customer; customer_info rows stay.
                final String query = "DELETE FROM access_token";
                return query;
            }
        };
        this.__preparedStmtOfDeleteTokensByCustomer = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // If a NULL id is bound, nothing is deleted, because customerId = NULL is never
                // true in SQL.
                final String query = "DELETE FROM access_token WHERE customerId = ?";
                return query;
            }
        };
        this.__preparedStmtOfAccessTokenInvalid = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // A NULL id matches no row. Otherwise every row of that customer is marked, not
                // just the latest one.
                final String query = "UPDATE access_token SET accessTokenInvalid = 1 WHERE customerId = ?";
                return query;
            }
        };
        this.__preparedStmtOfRefreshTokenInvalid = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // This sets only the refresh flag; a NULL id matches no row.
                final String query = "UPDATE access_token SET refreshTokenInvalid = 1 WHERE customerId = ?";
                return query;
            }
        };
    }

    @Override
    public Object insertAccessToken(final AccessToken2 accessToken,
            final Continuation<? super Unit> continuation) {
        // The true argument requests transaction handling for this write, and the explicit begin
        // and end make the single insert atomic.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // setTransactionSuccessful is reached only when insert returns normally.
                // endTransaction in finally commits in that case and rolls back otherwise.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAccessToken2.insert(accessToken);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertCustomerInfo(final CustomerInfo2 customerInfo,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // A failing insert skips setTransactionSuccessful, so endTransaction rolls back
                // and no partial row stays.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfCustomerInfo2.insert(customerInfo);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Marks the customer's access token as invalid.
    @Override
    public Object deleteCustomerInfo(final UUID customerId,
            final Continuation<? super Unit> continuation) {
        // Only accessTokenInvalid changes. refreshTokenInvalid and the customer_info table are
        // left as they are. Every access_token row with this customerId is marked, and a null
        // customerId binds NULL, which matches no row.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfAccessTokenInvalid.acquire();
                final String _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _tmp);
                }
                // Binding happens before the transaction opens. If the update throws,
                // setTransactionSuccessful is skipped and endTransaction rolls it back. The shared
                // statement is released in finally either way.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfAccessTokenInvalid.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public void deleteAll() {
        // deleteAll blocks the caller. This check rejects a call made from inside a suspending
        // transaction on this database, where a blocking transaction could deadlock.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTokens.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction runs before the statement is released, and both run even when the
            // delete throws.
            __db.endTransaction();
            __preparedStmtOfDeleteAllTokens.release(_stmt);
        }
    }

    @Override
    public Object insertAccessTokenAndCustomerInfo(final AccessToken2 accessToken,
            final CustomerInfo2 customerInfo, final Continuation<? super Unit> continuation) {
        // The interface's default body runs inside withTransaction. Whatever it writes commits
        // together, or a failure rolls all of it back.
        return RoomDatabaseKt.withTransaction(__db,
                (__cont) -> AccessTokenDao.DefaultImpls.insertAccessTokenAndCustomerInfo(AccessTokenDaoImpl.this, accessToken, customerInfo, __cont),
                continuation);
    }

    @Override
    public Object getLatestAccessToken(final Continuation<? super AccessToken2> continuation) {
        // expireTimeMs is startTime + expireInSeconds*1000. For example, startTime 5,000 and
        // expireInSeconds 60 give 65,000, which is milliseconds only if startTime is stored as
        // milliseconds. Sorting DESC with LIMIT 1 returns the token that expires last, not the one
        // inserted last. A NULL startTime makes the sum NULL, and SQLite ranks NULL below every
        // number, so such a row wins only when no row has a start time.
        final String _sql = "SELECT *, (startTime + expireInSeconds*1000) as expireTimeMs FROM access_token order by expireTimeMs DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets a cancelled coroutine abort the running query instead of waiting for it
        // to finish.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false argument means this read runs without a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AccessToken2>() {
            @Override
            @Nullable
            public AccessToken2 call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
                    final int _cursorIndexOfAccessTokenInvalid = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTokenInvalid");
                    final int _cursorIndexOfExpireInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expireInSeconds");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
                    final int _cursorIndexOfRefreshTokenExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTokenExpiresIn");
                    final int _cursorIndexOfRefreshTokenInvalid = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTokenInvalid");
                    final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
                    final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfExploreDeploymentEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "exploreDeploymentEnvironment");
                    final AccessToken2 _result;
                    // moveToFirst is false on an empty table, so the method returns null and
                    // callers must handle a missing token.
                    if(_cursor.moveToFirst()) {
                        final UUID _tmpCustomerId;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        // A NULL customerId column passes null to stringToUuid.
                        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
                        final String _tmpAccessToken;
                        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                            _tmpAccessToken = null;
                        } else {
                            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                        }
                        final boolean _tmpAccessTokenInvalid;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAccessTokenInvalid);
                        // Any nonzero stored value reads as true, not only 1.
                        _tmpAccessTokenInvalid = _tmp_1 != 0;
                        final long _tmpExpireInSeconds;
                        _tmpExpireInSeconds = _cursor.getLong(_cursorIndexOfExpireInSeconds);
                        final String _tmpRefreshToken;
                        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                            _tmpRefreshToken = null;
                        } else {
                            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                        }
                        final Long _tmpRefreshTokenExpiresIn;
                        if (_cursor.isNull(_cursorIndexOfRefreshTokenExpiresIn)) {
                            _tmpRefreshTokenExpiresIn = null;
                        } else {
                            // A NULL column stays null here instead of becoming 0 as getLong would
                            // give.
                            _tmpRefreshTokenExpiresIn = _cursor.getLong(_cursorIndexOfRefreshTokenExpiresIn);
                        }
                        final boolean _tmpRefreshTokenInvalid;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfRefreshTokenInvalid);
                        _tmpRefreshTokenInvalid = _tmp_2 != 0;
                        final String _tmpScope;
                        if (_cursor.isNull(_cursorIndexOfScope)) {
                            _tmpScope = null;
                        } else {
                            _tmpScope = _cursor.getString(_cursorIndexOfScope);
                        }
                        final String _tmpTokenType;
                        if (_cursor.isNull(_cursorIndexOfTokenType)) {
                            _tmpTokenType = null;
                        } else {
                            _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
                        }
                        final Date _tmpStartTime;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfStartTime)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfStartTime);
                        }
                        // A NULL startTime passes null to longToDate.
                        _tmpStartTime = DateConversions.INSTANCE.longToDate(_tmp_3);
                        final int _tmpExploreDeploymentEnvironment;
                        _tmpExploreDeploymentEnvironment = _cursor.getInt(_cursorIndexOfExploreDeploymentEnvironment);
                        // The computed expireTimeMs column from the SELECT is not read back; it
                        // exists only for ORDER BY.
                        _result = new AccessToken2(_tmpCustomerId,_tmpAccessToken,_tmpAccessTokenInvalid,_tmpExpireInSeconds,_tmpRefreshToken,_tmpRefreshTokenExpiresIn,_tmpRefreshTokenInvalid,_tmpScope,_tmpTokenType,_tmpStartTime,_tmpExploreDeploymentEnvironment);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public q_2<List<AccessToken2>> observeAccessTokens() {
        // This is the same query as getLatestAccessToken, so the list holds at most one token, the
        // one with the latest expireTimeMs. An empty table gives an empty list, never null.
        final String _sql = "SELECT *, (startTime + expireInSeconds*1000) as expireTimeMs FROM access_token order by expireTimeMs DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return p0_2.c(__db, false, new String[]{"access_token"}, new Callable<List<AccessToken2>>() {
            @Override
            @NonNull
            public List<AccessToken2> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
                    final int _cursorIndexOfAccessTokenInvalid = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTokenInvalid");
                    final int _cursorIndexOfExpireInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expireInSeconds");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
                    final int _cursorIndexOfRefreshTokenExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTokenExpiresIn");
                    final int _cursorIndexOfRefreshTokenInvalid = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTokenInvalid");
                    final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
                    final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfExploreDeploymentEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "exploreDeploymentEnvironment");
                    // The list is presized from getCount, which LIMIT 1 caps at one.
                    final List<AccessToken2> _result = new ArrayList<AccessToken2>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AccessToken2 _item;
                        final UUID _tmpCustomerId;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
                        final String _tmpAccessToken;
                        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                            _tmpAccessToken = null;
                        } else {
                            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                        }
                        final boolean _tmpAccessTokenInvalid;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAccessTokenInvalid);
                        _tmpAccessTokenInvalid = _tmp_1 != 0;
                        final long _tmpExpireInSeconds;
                        _tmpExpireInSeconds = _cursor.getLong(_cursorIndexOfExpireInSeconds);
                        final String _tmpRefreshToken;
                        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                            _tmpRefreshToken = null;
                        } else {
                            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                        }
                        final Long _tmpRefreshTokenExpiresIn;
                        if (_cursor.isNull(_cursorIndexOfRefreshTokenExpiresIn)) {
                            _tmpRefreshTokenExpiresIn = null;
                        } else {
                            _tmpRefreshTokenExpiresIn = _cursor.getLong(_cursorIndexOfRefreshTokenExpiresIn);
                        }
                        final boolean _tmpRefreshTokenInvalid;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfRefreshTokenInvalid);
                        _tmpRefreshTokenInvalid = _tmp_2 != 0;
                        final String _tmpScope;
                        if (_cursor.isNull(_cursorIndexOfScope)) {
                            _tmpScope = null;
                        } else {
                            _tmpScope = _cursor.getString(_cursorIndexOfScope);
                        }
                        final String _tmpTokenType;
                        if (_cursor.isNull(_cursorIndexOfTokenType)) {
                            _tmpTokenType = null;
                        } else {
                            _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
                        }
                        final Date _tmpStartTime;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfStartTime)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfStartTime);
                        }
                        _tmpStartTime = DateConversions.INSTANCE.longToDate(_tmp_3);
                        final int _tmpExploreDeploymentEnvironment;
                        _tmpExploreDeploymentEnvironment = _cursor.getInt(_cursorIndexOfExploreDeploymentEnvironment);
                        _item = new AccessToken2(_tmpCustomerId,_tmpAccessToken,_tmpAccessTokenInvalid,_tmpExpireInSeconds,_tmpRefreshToken,_tmpRefreshTokenExpiresIn,_tmpRefreshTokenInvalid,_tmpScope,_tmpTokenType,_tmpStartTime,_tmpExploreDeploymentEnvironment);
                        _result.add(_item);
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

    @Override
    public Object getCustomerInfo(final UUID customerId,
            final Continuation<? super CustomerInfo2> continuation) {
        // The id is bound when the method is called, not when the suspend block runs. A null id
        // binds NULL, finds no row, and the result is null.
        final String _sql = "SELECT * FROM customer_info WHERE customerId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final String _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CustomerInfo2>() {
            @Override
            @Nullable
            public CustomerInfo2 call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
                    final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
                    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    final int _cursorIndexOfLastUpdateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDateTime");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
                    final int _cursorIndexOfNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "namePrefix");
                    final int _cursorIndexOfNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "nameSuffix");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final CustomerInfo2 _result;
                    // Only the first matching row is read; any further matches are ignored. With
                    // no match the result is null.
                    if(_cursor.moveToFirst()) {
                        final UUID _tmpCustomerId;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
                        final boolean _tmpActive;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp_1 != 0;
                        final Date _tmpCreatedDate;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate);
                        }
                        _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_2);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        final String _tmpFullName;
                        if (_cursor.isNull(_cursorIndexOfFullName)) {
                            _tmpFullName = null;
                        } else {
                            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                        }
                        final String _tmpLastName;
                        if (_cursor.isNull(_cursorIndexOfLastName)) {
                            _tmpLastName = null;
                        } else {
                            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                        }
                        final Date _tmpLastUpdateDateTime;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLastUpdateDateTime)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfLastUpdateDateTime);
                        }
                        _tmpLastUpdateDateTime = DateConversions.INSTANCE.longToDate(_tmp_3);
                        final Locale _tmpLocale;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfLocale);
                        }
                        // Locale comes back from its text form through LocaleConversions; a NULL
                        // column passes null.
                        _tmpLocale = LocaleConversions.INSTANCE.stringToLocale(_tmp_4);
                        final String _tmpMiddleName;
                        if (_cursor.isNull(_cursorIndexOfMiddleName)) {
                            _tmpMiddleName = null;
                        } else {
                            _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
                        }
                        final String _tmpNamePrefix;
                        if (_cursor.isNull(_cursorIndexOfNamePrefix)) {
                            _tmpNamePrefix = null;
                        } else {
                            _tmpNamePrefix = _cursor.getString(_cursorIndexOfNamePrefix);
                        }
                        final String _tmpNameSuffix;
                        if (_cursor.isNull(_cursorIndexOfNameSuffix)) {
                            _tmpNameSuffix = null;
                        } else {
                            _tmpNameSuffix = _cursor.getString(_cursorIndexOfNameSuffix);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpUsername;
                        if (_cursor.isNull(_cursorIndexOfUsername)) {
                            _tmpUsername = null;
                        } else {
                            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        }
                        final int _tmpVersion;
                        // version is read as a primitive, so a NULL column would read as 0.
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _result = new CustomerInfo2(_tmpCustomerId,_tmpActive,_tmpCreatedDate,_tmpDisplayName,_tmpFirstName,_tmpFullName,_tmpLastName,_tmpLastUpdateDateTime,_tmpLocale,_tmpMiddleName,_tmpNamePrefix,_tmpNameSuffix,_tmpType,_tmpUsername,_tmpVersion);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public g_2<CustomerInfo2> getCustomerInfoSingle(final UUID customerId) {
        // This is the same query as getCustomerInfo; the callable yields null when no row matches.
        final String _sql = "SELECT * FROM customer_info WHERE customerId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final String _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        return p0_2.a(__db, false, new String[]{"customer_info"}, new Callable<CustomerInfo2>() {
            @Override
            @Nullable
            public CustomerInfo2 call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
                    final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
                    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    final int _cursorIndexOfLastUpdateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDateTime");
                    final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                    final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
                    final int _cursorIndexOfNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "namePrefix");
                    final int _cursorIndexOfNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "nameSuffix");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final CustomerInfo2 _result;
                    if(_cursor.moveToFirst()) {
                        final UUID _tmpCustomerId;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
                        final boolean _tmpActive;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp_2 != 0;
                        final Date _tmpCreatedDate;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
                        }
                        _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_3);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        final String _tmpFullName;
                        if (_cursor.isNull(_cursorIndexOfFullName)) {
                            _tmpFullName = null;
                        } else {
                            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                        }
                        final String _tmpLastName;
                        if (_cursor.isNull(_cursorIndexOfLastName)) {
                            _tmpLastName = null;
                        } else {
                            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                        }
                        final Date _tmpLastUpdateDateTime;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfLastUpdateDateTime)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfLastUpdateDateTime);
                        }
                        _tmpLastUpdateDateTime = DateConversions.INSTANCE.longToDate(_tmp_4);
                        final Locale _tmpLocale;
                        final String _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfLocale)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfLocale);
                        }
                        _tmpLocale = LocaleConversions.INSTANCE.stringToLocale(_tmp_5);
                        final String _tmpMiddleName;
                        if (_cursor.isNull(_cursorIndexOfMiddleName)) {
                            _tmpMiddleName = null;
                        } else {
                            _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
                        }
                        final String _tmpNamePrefix;
                        if (_cursor.isNull(_cursorIndexOfNamePrefix)) {
                            _tmpNamePrefix = null;
                        } else {
                            _tmpNamePrefix = _cursor.getString(_cursorIndexOfNamePrefix);
                        }
                        final String _tmpNameSuffix;
                        if (_cursor.isNull(_cursorIndexOfNameSuffix)) {
                            _tmpNameSuffix = null;
                        } else {
                            _tmpNameSuffix = _cursor.getString(_cursorIndexOfNameSuffix);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpUsername;
                        if (_cursor.isNull(_cursorIndexOfUsername)) {
                            _tmpUsername = null;
                        } else {
                            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        }
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _result = new CustomerInfo2(_tmpCustomerId,_tmpActive,_tmpCreatedDate,_tmpDisplayName,_tmpFirstName,_tmpFullName,_tmpLastName,_tmpLastUpdateDateTime,_tmpLocale,_tmpMiddleName,_tmpNamePrefix,_tmpNameSuffix,_tmpType,_tmpUsername,_tmpVersion);
                    } else {
                        _result = null;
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

    @Override
    public x_2<List<AccessToken2>> observeAccessTokensAsObservable() {
        // The query is the same as in getLatestAccessToken, so the list has zero or one element
        // and is never null.
        final String _sql = "SELECT *, (startTime + expireInSeconds*1000) as expireTimeMs FROM access_token order by expireTimeMs DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The callable always returns a list, possibly empty, so the Single always has a value to
        // emit.
        return p0_2.e(new Callable<List<AccessToken2>>() {
            @Override
            @NonNull
            public List<AccessToken2> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
                    final int _cursorIndexOfAccessTokenInvalid = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTokenInvalid");
                    final int _cursorIndexOfExpireInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expireInSeconds");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
                    final int _cursorIndexOfRefreshTokenExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTokenExpiresIn");
                    final int _cursorIndexOfRefreshTokenInvalid = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTokenInvalid");
                    final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
                    final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfExploreDeploymentEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "exploreDeploymentEnvironment");
                    final List<AccessToken2> _result = new ArrayList<AccessToken2>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AccessToken2 _item;
                        final UUID _tmpCustomerId;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
                        final String _tmpAccessToken;
                        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                            _tmpAccessToken = null;
                        } else {
                            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                        }
                        final boolean _tmpAccessTokenInvalid;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAccessTokenInvalid);
                        _tmpAccessTokenInvalid = _tmp_1 != 0;
                        final long _tmpExpireInSeconds;
                        _tmpExpireInSeconds = _cursor.getLong(_cursorIndexOfExpireInSeconds);
                        final String _tmpRefreshToken;
                        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                            _tmpRefreshToken = null;
                        } else {
                            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                        }
                        final Long _tmpRefreshTokenExpiresIn;
                        if (_cursor.isNull(_cursorIndexOfRefreshTokenExpiresIn)) {
                            _tmpRefreshTokenExpiresIn = null;
                        } else {
                            _tmpRefreshTokenExpiresIn = _cursor.getLong(_cursorIndexOfRefreshTokenExpiresIn);
                        }
                        final boolean _tmpRefreshTokenInvalid;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfRefreshTokenInvalid);
                        _tmpRefreshTokenInvalid = _tmp_2 != 0;
                        final String _tmpScope;
                        if (_cursor.isNull(_cursorIndexOfScope)) {
                            _tmpScope = null;
                        } else {
                            _tmpScope = _cursor.getString(_cursorIndexOfScope);
                        }
                        final String _tmpTokenType;
                        if (_cursor.isNull(_cursorIndexOfTokenType)) {
                            _tmpTokenType = null;
                        } else {
                            _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
                        }
                        final Date _tmpStartTime;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfStartTime)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfStartTime);
                        }
                        _tmpStartTime = DateConversions.INSTANCE.longToDate(_tmp_3);
                        final int _tmpExploreDeploymentEnvironment;
                        _tmpExploreDeploymentEnvironment = _cursor.getInt(_cursorIndexOfExploreDeploymentEnvironment);
                        _item = new AccessToken2(_tmpCustomerId,_tmpAccessToken,_tmpAccessTokenInvalid,_tmpExpireInSeconds,_tmpRefreshToken,_tmpRefreshTokenExpiresIn,_tmpRefreshTokenInvalid,_tmpScope,_tmpTokenType,_tmpStartTime,_tmpExploreDeploymentEnvironment);
                        _result.add(_item);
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
     * No converter instance has to be supplied, since every conversion used here is reached
     * through its INSTANCE singleton.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }
}
