/*
 * Singleton store for reading-duration records. Records are inserted or replaced one at a time,
 * pending ones are selected by their uploaded flag, and a raw UPDATE marks every pending row as
 * uploaded.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.ReadingDurationBean;
import com.qd.smreader.newreader.model.gen.ReadingDurationBeanDao;

import java.util.List;

public class ReadingDurationRepository extends BaseRepository{
    private static volatile ReadingDurationRepository INSTANCE;
    private ReadingDurationBeanDao dao = daoSession.getReadingDurationBeanDao();

    private ReadingDurationRepository() {
    }

    public static ReadingDurationRepository getInstance() {
        if(INSTANCE == null){
            synchronized (ReadingDurationRepository.class){
                if(INSTANCE == null){
                    INSTANCE = new ReadingDurationRepository();
                }
            }
        }
        return INSTANCE;
    }

    public final List<ReadingDurationBean> getNotUploaded() {
        return dao.queryBuilder().where(ReadingDurationBeanDao.Properties.Uploaded.eq(false)).list();
    }

    public final void markAllUploaded() {
        // Booleans are stored as 0 or 1. The UPDATE covers every row still at 0 when it runs,
        // whether or not that row was in an earlier getNotUploaded result.
        final String sql = "update READING_DURATION_BEAN set "+ReadingDurationBeanDao.Properties.Uploaded.columnName+" = 1 where "+ReadingDurationBeanDao.Properties.Uploaded.columnName+" = 0";
        executeSql(dao, sql).subscribe();
    }

    public final void save(ReadingDurationBean readingDurationBean) {
        // This runs synchronously in a transaction, whereas markAllUploaded goes through a Single.
        dao.insertOrReplaceInTx(new ReadingDurationBean[]{readingDurationBean});
    }
}
