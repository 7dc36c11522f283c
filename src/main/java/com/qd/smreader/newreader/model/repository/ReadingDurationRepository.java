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
        return org.greenrobot.greendao.c.g.a(dao).a(ReadingDurationBeanDao.Properties.Uploaded.a(false)).d();
    }

    public final void markAllUploaded() {
        final String sql = "update READING_DURATION_BEAN set "+ReadingDurationBeanDao.Properties.Uploaded.e+" = 1 where "+ReadingDurationBeanDao.Properties.Uploaded.e+" = 0";
        executeSql(dao, sql).a();
    }

    public final void save(ReadingDurationBean readingDurationBean) {
        dao.a(new ReadingDurationBean[]{readingDurationBean});
    }
}
