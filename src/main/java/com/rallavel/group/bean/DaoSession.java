/*
 * Creates one DAO for each of three entity types and registers it by entity class, so greenDAO can
 * route generic calls to it. Each DAO gets its own clone of the shared config, which gives this
 * session its own identity scopes. clear() empties those three scopes.
 */
package com.rallavel.group.bean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig groupbeanDaoConfig;
    private final DaoConfig contactbeanDaoConfig;
    private final DaoConfig starbeanDaoConfig;

    private final GroupbeanDao groupbeanDao;
    private final ContactbeanDao contactbeanDao;
    private final StarbeanDao starbeanDao;

    /**
     * daoConfigMap must hold entries for GroupbeanDao, ContactbeanDao and StarbeanDao. If one is
     * missing, get() returns null and the clone call throws.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so the scope stays out of the shared
        // config and another session built from the same map does not share cached entities.
        groupbeanDaoConfig = daoConfigMap.get(GroupbeanDao.class).clone();
        groupbeanDaoConfig.initIdentityScope(type);

        contactbeanDaoConfig = daoConfigMap.get(ContactbeanDao.class).clone();
        contactbeanDaoConfig.initIdentityScope(type);

        starbeanDaoConfig = daoConfigMap.get(StarbeanDao.class).clone();
        starbeanDaoConfig.initIdentityScope(type);

        groupbeanDao = new GroupbeanDao(groupbeanDaoConfig, this);
        contactbeanDao = new ContactbeanDao(contactbeanDaoConfig, this);
        starbeanDao = new StarbeanDao(starbeanDaoConfig, this);

        registerDao(Groupbean.class, groupbeanDao);
        registerDao(Contactbean.class, contactbeanDao);
        registerDao(Starbean.class, starbeanDao);
    }
    
    public void clear() {
        groupbeanDaoConfig.getIdentityScope().clear();
        contactbeanDaoConfig.getIdentityScope().clear();
        starbeanDaoConfig.getIdentityScope().clear();
    }

    public GroupbeanDao getGroupbeanDao() {
        return groupbeanDao;
    }

    public ContactbeanDao getContactbeanDao() {
        return contactbeanDao;
    }

    public StarbeanDao getStarbeanDao() {
        return starbeanDao;
    }

}
