/*
 * Maps Starbean entities to the STARBEAN table for the greenDAO base class, with text columns
 * mixed with three integer ones. bindValues writes the eight fields into a statement by position,
 * and readKey and the two readEntity methods read them back from a cursor. updateKeyAfterInsert
 * stores the new row id on the entity and then calls the listener set through
 * registsDataNotificaton, if there is one. Ordinal n of each property is bind index n + 1 and
 * cursor column offset + n, so Properties, createTable, bindValues and readEntity must change
 * together.
 */
package com.rallavel.group.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.IDataNotification;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STARBEAN". Star bars by Huanxin group id (isAdd 1 = joined).
 */
public class StarbeanDao extends AbstractDao<Starbean, Long> {

    public static final String TABLENAME = "STARBEAN";

    /**
     * Properties of entity Starbean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * User_count, Maxuser and IsAdd are Integer properties backed by INTEGER columns; apart
         * from the key, the rest are String.
         */
        public final static Property User_count = new Property(1, Integer.class, "user_count", false, "USER_COUNT");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Maxuser = new Property(3, Integer.class, "maxuser", false, "MAXUSER");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property Bar_huanxin_id = new Property(6, String.class, "bar_huanxin_id", false, "BAR_HUANXIN_ID");
        public final static Property IsAdd = new Property(7, Integer.class, "isAdd", false, "IS_ADD");
    };

    /** Told after each insert, once the new row id is set on the entity. */
    private IDataNotification<Starbean, Long> dataNotification;

    public StarbeanDao(DaoConfig config) {
        super(config);
    }

    public StarbeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Stores one listener and replaces any earlier one; null turns the notification off.
     */
    public void registsDataNotificaton(IDataNotification<Starbean, Long> notification) {
        this.dataNotification = notification;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is the SQLite row id, so a NULL id on insert gets a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"STARBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ,"  + // 0: id
                "\"USER_COUNT\" INTEGER,"  + // 1: user_count
                "\"DESCRIPTION\" TEXT,"  + // 2: description
                "\"MAXUSER\" INTEGER,"  + // 3: maxuser
                "\"NAME\" TEXT,"  + // 4: name
                "\"ICON\" TEXT,"  + // 5: icon
                "\"BAR_HUANXIN_ID\" TEXT,"  + // 6: bar_huanxin_id
                "\"IS_ADD\" INTEGER);"); // 7: isAdd
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STARBEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Starbean entity) {
        // Clearing makes each field skipped below bind as NULL instead of keeping a value left
        // from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer user_count = entity.getUser_count();
        if (user_count != null) {
            // The Integer is widened to long for bindLong; user_count, ordinal 1, goes to index 2.
            stmt.bindLong(2, user_count);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        Integer maxuser = entity.getMaxuser();
        if (maxuser != null) {
            stmt.bindLong(4, maxuser);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String bar_huanxin_id = entity.getBar_huanxin_id();
        if (bar_huanxin_id != null) {
            stmt.bindString(7, bar_huanxin_id);
        }

        Integer isAdd = entity.getIsAdd();
        if (isAdd != null) {
            // isAdd, ordinal 7, binds at index 8 as a long; a null leaves the column NULL, not 0.
            stmt.bindLong(8, isAdd);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Starbean readEntity(Cursor cursor, int offset) {
        // Integer columns are read with getInt and boxed, and text columns with getString. With
        // offset 3, isAdd (ordinal 7) comes from column 10. The isNull checks keep NULL as null
        // instead of turning it into a number.
        Starbean entity = new Starbean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // user_count
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // maxuser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bar_huanxin_id
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // isAdd
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Starbean entity, int offset) {
        // Refills an existing entity, overwriting every field, with null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_count(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaxuser(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBar_huanxin_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsAdd(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Starbean entity, long rowId) {
        // The id is set before the listener is called, so the listener sees the new key.
        entity.setId(rowId);
        if (dataNotification != null) {
            dataNotification.updateKeyAfterInsert(entity, rowId);
        }
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Starbean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
