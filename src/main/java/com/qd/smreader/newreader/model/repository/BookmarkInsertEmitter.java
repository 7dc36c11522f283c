package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;
import com.qd.smreader.util.CollectionUtils;

import java.util.List;

final class BookmarkInsertEmitter implements io.reactivex.o<Boolean> {
    final BookmarkRepository owner;
    final BookmarkBean bean;
    BookmarkInsertEmitter(BookmarkRepository owner, BookmarkBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void a(io.reactivex.m<Boolean> emitter) {
        List list = org.greenrobot.greendao.c.g.a(owner.dao).a(BookmarkBeanDao.Properties.BookId.a(bean.getBookId()),
                BookmarkBeanDao.Properties.Chapter.a(Integer.valueOf(bean.getChapter())),
                new org.greenrobot.greendao.c.i.b(BookmarkBeanDao.Properties.Position, ">=?", bean.getPosition()),
                new org.greenrobot.greendao.c.i.b(BookmarkBeanDao.Properties.Position, "<?", bean.getEndPosition())
        ).b().b();

        if(CollectionUtils.isEmpty(list)){
            owner.dao.b(bean);
            emitter.a(true);
        }else{
            for(BookmarkBean item : (List<BookmarkBean>) list){
                owner.dao.c(item);
            }
            emitter.a(false);
        }
    }

}
