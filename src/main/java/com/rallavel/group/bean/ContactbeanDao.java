/*
 * Maps contact entities to rows of the CONTACTBEAN table for the greenDAO base class, which calls
 * the methods here. Writes go through bindValues, which copies the eighteen fields into a
 * statement by position. Reads go through readKey and the two readEntity methods, which pull the
 * same positions back from a cursor. After an insert, updateKeyAfterInsert stores the new row id
 * on the entity and then calls the one listener set by registsDataNotificaton, if there is one.
 * The Properties ordinals, the createTable column order, the bind indexes and the cursor offsets
 * must stay in step: ordinal n is column n, bind index n + 1 and cursor column offset + n.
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
 * DAO for table "CONTACTBEAN". Friends by Huanxin user name.
 */
public class ContactbeanDao extends AbstractDao<Contactbean, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable, because that SQL is written
     * out literally and not built from this constant.
     */
    public static final String TABLENAME = "CONTACTBEAN";

    /**
     * Properties of entity Contactbean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Only Id is marked as key, and it maps to _id. Ordinals 0 to 17 are the
         * positions used by createTable, bindValues and readEntity, so adding or moving a property
         * means renumbering all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Huanxin = new Property(2, String.class, "huanxin", false, "HUANXIN");
        public final static Property KingvId = new Property(3, String.class, "kingvId", false, "KINGV_ID");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property Hobby = new Property(6, String.class, "hobby", false, "HOBBY");
        public final static Property Level_dsp = new Property(7, String.class, "level_dsp", false, "LEVEL_DSP");
        public final static Property Career = new Property(8, String.class, "career", false, "CAREER");
        public final static Property Favorite_movie = new Property(9, String.class, "favorite_movie", false, "FAVORITE_MOVIE");
        public final static Property Mood = new Property(10, String.class, "mood", false, "MOOD");
        public final static Property Address = new Property(11, String.class, "address", false, "ADDRESS");
        public final static Property Haunt = new Property(12, String.class, "haunt", false, "HAUNT");
        public final static Property Gender = new Property(13, String.class, "gender", false, "GENDER");
        public final static Property Age = new Property(14, String.class, "age", false, "AGE");
        public final static Property Email = new Property(15, String.class, "email", false, "EMAIL");
        public final static Property Birthday = new Property(16, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Star_sign = new Property(17, String.class, "star_sign", false, "STAR_SIGN");
    };

    /** Told after each insert, once the new row id is set on the entity. */
    private IDataNotification<Contactbean, Long> dataNotification;

    /**
     * Builds the DAO without a session; the second constructor also passes the owning DaoSession
     * to the base class.
     */
    public ContactbeanDao(DaoConfig config) {
        super(config);
    }

    public ContactbeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Keeps a single listener: a later call replaces the earlier one, and passing null stops the
     * call made in updateKeyAfterInsert.
     */
    public void registsDataNotificaton(IDataNotification<Contactbean, Long> notification) {
        this.dataNotification = notification;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists, so the caller
        // chooses between strict creation and a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert
        // that leaves it NULL gets a fresh id. Every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ,"  + // 0: id
                "\"NICKNAME\" TEXT,"  + // 1: nickname
                "\"HUANXIN\" TEXT,"  + // 2: huanxin
                "\"KINGV_ID\" TEXT,"  + // 3: kingvId
                "\"CITY\" TEXT,"  + // 4: city
                "\"ICON\" TEXT,"  + // 5: icon
                "\"HOBBY\" TEXT,"  + // 6: hobby
                "\"LEVEL_DSP\" TEXT,"  + // 7: level_dsp
                "\"CAREER\" TEXT,"  + // 8: career
                "\"FAVORITE_MOVIE\" TEXT,"  + // 9: favorite_movie
                "\"MOOD\" TEXT,"  + // 10: mood
                "\"ADDRESS\" TEXT,"  + // 11: address
                "\"HAUNT\" TEXT,"  + // 12: haunt
                "\"GENDER\" TEXT,"  + // 13: gender
                "\"AGE\" TEXT,"  + // 14: age
                "\"EMAIL\" TEXT,"  + // 15: email
                "\"BIRTHDAY\" TEXT,"  + // 16: birthday
                "\"STAR_SIGN\" TEXT);"); // 17: star_sign
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and every row in it; with ifExists false, a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTBEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contactbean entity) {
        // The same statement can be bound for one entity after another, so old values are cleared
        // first. Without this, an index skipped below for a null field would keep the value bound
        // for an earlier entity instead of becoming NULL.
        stmt.clearBindings();

        // A null id is left unbound and so goes in as NULL, which lets SQLite assign the row id on
        // insert; an id that is set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind indexes are one-based, so each field goes to its property ordinal plus one:
        // nickname has ordinal 1 and binds at index 2.
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }

        String huanxin = entity.getHuanxin();
        if (huanxin != null) {
            stmt.bindString(3, huanxin);
        }

        String kingvId = entity.getKingvId();
        if (kingvId != null) {
            stmt.bindString(4, kingvId);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String hobby = entity.getHobby();
        if (hobby != null) {
            stmt.bindString(7, hobby);
        }

        String level_dsp = entity.getLevel_dsp();
        if (level_dsp != null) {
            stmt.bindString(8, level_dsp);
        }

        String career = entity.getCareer();
        if (career != null) {
            stmt.bindString(9, career);
        }

        String favorite_movie = entity.getFavorite_movie();
        if (favorite_movie != null) {
            stmt.bindString(10, favorite_movie);
        }

        String mood = entity.getMood();
        if (mood != null) {
            stmt.bindString(11, mood);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(12, address);
        }

        String haunt = entity.getHaunt();
        if (haunt != null) {
            stmt.bindString(13, haunt);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(14, gender);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(15, age);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(17, birthday);
        }

        String star_sign = entity.getStar_sign();
        if (star_sign != null) {
            // star_sign, ordinal 17, is the last of the eighteen values and binds at index 18.
            stmt.bindString(18, star_sign);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL there gives null instead of calling
        // getLong on it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Contactbean readEntity(Cursor cursor, int offset) {
        // Builds a new entity by reading column offset + n for ordinal n. The offset lets the
        // columns start later in a wider row: with offset 4, email (ordinal 15) comes from column
        // 19. Each column is checked with isNull first, so SQL NULL becomes Java null. The
        // argument order must match the Contactbean constructor.
        Contactbean entity = new Contactbean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // huanxin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // kingvId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hobby
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // level_dsp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // career
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // favorite_movie
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mood
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // address
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // haunt
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // gender
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // age
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // email
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // birthday
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // star_sign
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contactbean entity, int offset) {
        // Refills an existing entity in place from the same column layout. Every field is
        // overwritten, so a NULL column clears whatever value the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHuanxin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKingvId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHobby(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLevel_dsp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCareer(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFavorite_movie(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMood(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHaunt(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGender(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAge(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBirthday(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStar_sign(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contactbean entity, long rowId) {
        // The id is set before the listener runs, so the listener already sees the entity with its
        // new key.
        entity.setId(rowId);
        if (dataNotification != null) {
            dataNotification.updateKeyAfterInsert(entity, rowId);
        }
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Contactbean entity) {
        // A null entity gives a null key instead of throwing; an entity whose id was never set
        // also gives null.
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
