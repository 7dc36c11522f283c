/*
 * Holds one DAO per entity type for a single session. Each DAO is built on its own copy of the
 * master's configuration, so each session sets up its own identity scope.
 */
package com.qd.smreader.newreader.model.gen;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookmarkBeanDaoConfig;
    private final DaoConfig collectedBookBeanDaoConfig;
    private final DaoConfig readingDurationBeanDaoConfig;

    private final BookmarkBeanDao bookmarkBeanDao;
    private final CollectedBookBeanDao collectedBookBeanDao;
    private final ReadingDurationBeanDao readingDurationBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope on this session's copy. The map must
        // contain the class, which the DaoMaster constructor registers; otherwise get returns null
        // and this line throws.
        bookmarkBeanDaoConfig = daoConfigMap.get(BookmarkBeanDao.class).clone();
        bookmarkBeanDaoConfig.initIdentityScope(type);

        collectedBookBeanDaoConfig = daoConfigMap.get(CollectedBookBeanDao.class).clone();
        collectedBookBeanDaoConfig.initIdentityScope(type);

        readingDurationBeanDaoConfig = daoConfigMap.get(ReadingDurationBeanDao.class).clone();
        readingDurationBeanDaoConfig.initIdentityScope(type);

        // DAOs are created only after their configs have their identity scope set, because each
        // DAO takes its config at construction.
        bookmarkBeanDao = new BookmarkBeanDao(bookmarkBeanDaoConfig, this);
        collectedBookBeanDao = new CollectedBookBeanDao(collectedBookBeanDaoConfig, this);
        readingDurationBeanDao = new ReadingDurationBeanDao(readingDurationBeanDaoConfig, this);

        // Registering by entity class lets the base session's generic calls find the DAO for an
        // object's type.
        registerDao(BookmarkBean.class, bookmarkBeanDao);
        registerDao(CollectedBookBean.class, collectedBookBeanDao);
        registerDao(ReadingDurationBean.class, readingDurationBeanDao);
    }

    /**
     * Returns the same DAO instance on every call for the life of the session.
     */
    public BookmarkBeanDao getBookmarkBeanDao() {
        return bookmarkBeanDao;
    }

    public CollectedBookBeanDao getCollectedBookBeanDao() {
        return collectedBookBeanDao;
    }

    public ReadingDurationBeanDao getReadingDurationBeanDao() {
        return readingDurationBeanDao;
    }
}
