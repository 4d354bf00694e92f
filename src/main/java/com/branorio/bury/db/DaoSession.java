/*
 * Holds one EventDao and one AccountDao over the same database. Each DAO config is cloned from the
 * master's map and given its own identity scope of the requested type, so separate sessions keep
 * separate entity caches. clear empties both caches.
 */
package com.branorio.bury.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Holds the EventDao config, as the constructor shows.
     */
    private final DaoConfig mDaoConfig;
    private final DaoConfig mAccountDaoConfig;

    private final EventDao mEventDao;
    private final AccountDao mAccountDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        mDaoConfig = daoConfigMap.get(EventDao.class).clone();
        mDaoConfig.initIdentityScope(type);

        mAccountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        mAccountDaoConfig.initIdentityScope(type);

        mEventDao = new EventDao(mDaoConfig, this);
        mAccountDao = new AccountDao(mAccountDaoConfig, this);

        // Registering lets the base session route generic calls on Event and Account objects to
        // these DAOs.
        registerDao(Event.class, mEventDao);
        registerDao(Account.class, mAccountDao);
    }
    
    public void clear() {
        mDaoConfig.getIdentityScope().clear();
        mAccountDaoConfig.getIdentityScope().clear();
    }

    public AccountDao getAccountDao() {
        return mAccountDao;
    }

    public EventDao getEventDao() {
        return mEventDao;
    }

}
