/*
 * Maps group entities to the GROUPBEAN table for the greenDAO base class. bindValues copies the
 * nine fields into a statement for writes, and readKey and the two readEntity methods pull them
 * back from a cursor for reads. After an insert, updateKeyAfterInsert writes the new row id into
 * the entity and then notifies the listener set through registsDataNotificaton, if one is present.
 * The property ordinals, the createTable column order, the bind indexes and the cursor offsets
 * must stay aligned: ordinal n is bind index n + 1 and cursor column offset + n.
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
 * DAO for table "GROUPBEAN". Groups by Huanxin group id.
 */
public class GroupbeanDao extends AbstractDao<Groupbean, Long> {

    public static final String TABLENAME = "GROUPBEAN";

    /**
     * Properties of entity Groupbean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is a primary key, and it maps to _id. Ordinals 0 to 8 fix the positions used in
         * createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Huanxin = new Property(1, String.class, "huanxin", false, "HUANXIN");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property City = new Property(5, String.class, "city", false, "CITY");
        public final static Property District = new Property(6, String.class, "district", false, "DISTRICT");
        public final static Property Latitude = new Property(7, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, String.class, "longitude", false, "LONGITUDE");
    };

    /** Told after each insert, once the new row id is set on the entity. */
    private IDataNotification<Groupbean, Long> dataNotification;

    public GroupbeanDao(DaoConfig config) {
        super(config);
    }

    public GroupbeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Holds one listener only: a new call replaces it, and null turns off the notification in
     * updateKeyAfterInsert.
     */
    public void registsDataNotificaton(IDataNotification<Groupbean, Long> notification) {
        this.dataNotification = notification;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating over an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, so a NULL id on insert gets a new key.
        // Latitude and longitude are stored as TEXT, not as numbers.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUPBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ,"  + // 0: id
                "\"HUANXIN\" TEXT,"  + // 1: huanxin
                "\"NAME\" TEXT,"  + // 2: name
                "\"DESCRIPTION\" TEXT,"  + // 3: description
                "\"ICON\" TEXT,"  + // 4: icon
                "\"CITY\" TEXT,"  + // 5: city
                "\"DISTRICT\" TEXT,"  + // 6: district
                "\"LATITUDE\" TEXT,"  + // 7: latitude
                "\"LONGITUDE\" TEXT);"); // 8: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the table with all its rows; with ifExists false, a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUPBEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Groupbean entity) {
        // Clearing first makes each field skipped below bind as NULL instead of keeping a value
        // from an earlier use of the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String huanxin = entity.getHuanxin();
        if (huanxin != null) {
            stmt.bindString(2, huanxin);
        }

        // Indexes are one-based: name has ordinal 2 and binds at index 3.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(6, city);
        }

        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(7, district);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(8, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            // longitude, ordinal 8, is the ninth and last value and binds at index 9.
            stmt.bindString(9, longitude);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset + 0 is read; a NULL there comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Groupbean readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n: with offset 9, name (ordinal 2) is read
        // from column 11. The isNull checks turn SQL NULL into Java null.
        Groupbean entity = new Groupbean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // huanxin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // district
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // longitude
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Groupbean entity, int offset) {
        // Overwrites every field of an existing entity, so a NULL column clears what the entity
        // held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHuanxin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDistrict(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Groupbean entity, long rowId) {
        // The key is stored before the listener runs, so the listener sees the updated entity.
        entity.setId(rowId);
        if (dataNotification != null) {
            dataNotification.updateKeyAfterInsert(entity, rowId);
        }
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Groupbean entity) {
        // A null entity gives a null key instead of throwing.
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
